package com.cyvalia.constant;

/**
 * Base URLs of the chat servers and the built-in signing key.
 */
public class Define {

    /**
     * System property naming a server, scheme, host and port (e.g. "http://127.0.0.1:8080"), that
     * replaces the placeholder hosts below; WebSocket then uses the same host with ws:// (wss://
     * for https).
     */
    public static final String PROPERTY_SERVER_URL = "chat.server.url";

    /**
     * System property holding the signing secret used while the global config has sent none.
     */
    public static final String PROPERTY_PRIVATE_KEY = "chat.private.key";

    public enum ChatUrl {
        // Retrofit base URLs: the service paths ("shield_list", "v2global_config", ...) are appended.
        Chat("https://api-chat.example", "/api/"),
        Config("https://api-config.example", "/api/"),
        // The translate service's whole URL, which Translate.TranslateV2Impl posts its form to.
        Translate("https://translate.example", "/api/v2"),
        // Only a fallback: the socket address normally comes from the global config's url.socket.
        WebSocket("ws://chat-socket.example", "");

        private final String host;
        private final String path;

        ChatUrl(String host, String path) {
            this.host = host;
            this.path = path;
        }

        /**
         * Reads the property on each call; the Retrofit clients take the URL once, when first
         * built, so the property must be set before that.
         */
        public String getUrl() {
            String server = System.getProperty(PROPERTY_SERVER_URL);
            if (server == null || server.isEmpty()) {
                return host + path;
            }
            return (this == WebSocket ? server.replaceFirst("^http", "ws") : server) + path;
        }
    }

    public enum ChatKey {
        PRIVATE_KEY(PROPERTY_PRIVATE_KEY);

        private final String property;

        ChatKey(String property) {
            this.property = property;
        }

        /**
         * Empty when the property is not set.
         */
        public String getKey() {
            return System.getProperty(property, "");
        }
    }
}
