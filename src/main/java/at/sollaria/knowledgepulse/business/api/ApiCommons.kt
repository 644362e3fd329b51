package at.sollaria.knowledgepulse.business.api

object ApiCommons {

    const val schemePostfix = "://"
    const val PATH_MULTIMEDIA_WS = "/KnowledgePulse/ws/rest/multimedia/3.0/"
    const val PATH_CLIENT_WS = "/KnowledgePulse/ws/rest/client/3.0/"

    fun fixUrl(serverUrl: String): String {
        var url = serverUrl
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = "https://$url"
        }
        return url
    }

}
