package net.elrivex.acamed.br.commons;

/**
 * 非同期処理の進行を受け取るコールバック
 */
public interface AsyncTaskCallback {

    /**
     * 処理開始時
     */
    void preExecute();

    /**
     * 処理完了時
     *
     * @param result 処理結果（ダウンロードではファイル名）
     */
    void postExecute(String result);

    /**
     * 進捗更新時
     *
     * @param percent 進捗率
     */
    void progressUpdate(int percent);

    /**
     * キャンセル時
     */
    void cancel();
}
