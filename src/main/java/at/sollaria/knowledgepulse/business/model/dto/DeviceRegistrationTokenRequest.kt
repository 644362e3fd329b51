package at.sollaria.knowledgepulse.business.model.dto

/**
 * Request carrying a device registration token
 *
 * @param token the new device registration token
 *
 */
class DeviceRegistrationTokenRequest(val token: String)
