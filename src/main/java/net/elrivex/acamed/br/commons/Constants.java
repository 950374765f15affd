package net.elrivex.acamed.br.commons;

/**
 * アプリ共通の定数。
 * The server address is a setting: the Java system property "acamed.host". Every API and page
 * URL is built from it.
 */
public final class Constants {

    // サーバアドレスの設定名
    private static final String HOST_PROPERTY = "acamed.host";

    // 設定がない場合のサーバアドレス
    private static final String DEFAULT_HOST = "http://127.0.0.1:8080";

    private Constants() {
    }

    /**
     * APIサーバのアドレス（末尾の "/" なし）を返す。
     * Read on every call, so a change of the property applies to the next request.
     */
    public static String getApiRequestHost() {
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    }

    /**
     * 入会・メッセージページのURL
     */
    public static String getMessageUrl() {
        return getApiRequestHost() + "/pages/message";
    }

    /**
     * 概要ページのURL
     */
    public static String getAboutUrl() {
        return getApiRequestHost() + "/pages/about";
    }

    /**
     * サービスページのURL
     */
    public static String getServicesUrl() {
        return getApiRequestHost() + "/pages/services";
    }

    /**
     * FAQページのURL
     */
    public static String getFaqUrl() {
        return getApiRequestHost() + "/pages/faq";
    }

    /**
     * 利用規約ページのURL
     */
    public static String getTermsUrl() {
        return getApiRequestHost() + "/pages/terms";
    }

    /**
     * ライセンスページのURL
     */
    public static String getLicenseUrl() {
        return getApiRequestHost() + "/pages/license";
    }
}
