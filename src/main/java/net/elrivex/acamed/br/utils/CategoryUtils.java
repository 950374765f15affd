/*
 * Maps category names between forms. The Tag enum pairs each category constant with its lowercase
 * tag and looks a constant up from a tag string. getCategory turns a Portuguese display label into
 * a tag string.
 */
package net.elrivex.acamed.br.utils;

/**
 * カテゴリユーティリティクラス
 */
public class CategoryUtils {

    /**
     * カテゴリごとにタグを取得
     */
    public enum Tag {

        /**
         * アナウンス
         */
        ANNOUNCE("announce"),

        /**
         * イベント
         */
        EVENT("event"),

        /**
         * フォーラム
         */
        FORUM("forum"),

        /**
         * 症例
         */
        CASES("case"),

        /**
         * 研究
         */
        STUDY("study");

        public String getName() {

            return name;
        }

        /**
         * Linear scan that matches the stored tag, not the constant name: "case" yields CASES,
         * while "CASES", null or an unknown tag falls back to ANNOUNCE.
         */
        static public Tag getEnum(String tag) {

            Tag[] enums = values();

            if (tag != null) {

                for (Tag t : enums) {

                    if (tag.equals(t.name)) {

                        return t;
                    }
                }
            }

            // デフォルトはアナウンス
            return ANNOUNCE;
        }

        private String name;

        private Tag(String name) {

            this.name = name;
        }
    }

    /**
     * カテゴリタグ設定
     *
     * @param type カテゴリタイプ
     * @return カテゴリタグ
     */
    public static String getCategory(String type) {

        // A switch on a null String throws NullPointerException, and an unmatched label returns an
        // empty string. "Sociedade" yields "society", which has no Tag constant, so getEnum would
        // turn it into ANNOUNCE.
        switch (type) {

            case "F\u00f3rum":

                return "forum";

            case "Evento":

                return "event";

            case "Sociedade":

                return "society";

            case "Avisos e An\u00fancios":

                return "announce";

            case "Estudos M\u00e9dicos":

                return "study";

            case "Casos Cl\u00ednicos":

                return "case";

            default:

                return "";
        }
    }
}
