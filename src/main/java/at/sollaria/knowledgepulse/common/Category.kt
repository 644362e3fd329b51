/*
 * Every property has a default, so Category() needs no arguments.
 */
package at.sollaria.knowledgepulse.common

class Category(
    var categoryId: Long = 0,
    var organizationId: Long = 0,
    var name: String = ""
)
