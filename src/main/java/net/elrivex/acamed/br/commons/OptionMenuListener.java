package net.elrivex.acamed.br.commons;

/**
 * オプションメニューリスナ。
 */
public interface OptionMenuListener {
}
