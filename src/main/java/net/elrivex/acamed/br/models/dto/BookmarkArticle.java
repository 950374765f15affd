package net.elrivex.acamed.br.models.dto;

/**
 * ブックマーク記事(Home と同様な処理で実装)
 */
public class BookmarkArticle extends Home {
}
