package app.config;

import common.helper.AppHelper;

/**
 * The app's hidden constants, handed on as given by AppHelper.hidden (nothing is decoded).
 */
public interface AppConfig {
    String appKey = AppHelper.hidden("sxsencode_43555D515A5155706B766B6C65");
    String wxAppId = AppHelper.hidden("sxsencode_757A6663613B316131303B31613A61373A35");
    String PARTNER_ID = AppHelper.hidden("sxsencode_33343031353236373A33");

    /**
     * The one setting that points the app's placeholder hosts at a server: the system property
     * "writing.server" (e.g. "http://127.0.0.1:8080") replaces a URL's scheme, host and port; the
     * path stays. Unset, the URL is kept as given.
     */
    static String server(String url) {
        String server = System.getProperty("writing.server");
        return server == null || url == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }
}
