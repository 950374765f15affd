package net.elrivex.acamed.br.models.dto;

/**
 * 会話の返信レス
 */
public class CommentReply extends Comment {
}
