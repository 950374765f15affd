package net.elrivex.acamed.br.commons;

/**
 * Session of the logged-in user: profile fields shown in the drawer and the two tokens sent to
 * the server. AuthModel stores it as Gson JSON under "TokenInfo" in the default preferences.
 */
public class TokenInfo {

    // 氏名
    private String mName;

    // メールアドレス
    private String mEmail;

    // プロフィール画像のURL
    private String mAvatar;

    // 認証トークン（X-Auth-Token）
    private String mTokenUser;

    // 再ログイン用トークン（X-Auth-Token-Reset）
    private String mTokenReset;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public String getTokenUser() {
        return mTokenUser;
    }

    public void setTokenUser(String tokenUser) {
        this.mTokenUser = tokenUser;
    }

    public String getTokenReset() {
        return mTokenReset;
    }

    public void setTokenReset(String tokenReset) {
        this.mTokenReset = tokenReset;
    }
}
