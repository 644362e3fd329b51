/*
 * Declares an interface with no members, so it defines no endpoints.
 */
package at.sollaria.knowledgepulse.business.api

interface UserProfileApi
