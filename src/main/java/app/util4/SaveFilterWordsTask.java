/*
 * Replaces the stored filter words with the given list on a background thread. It first deletes
 * every stored row, then saves the list, then reads the table back.
 */
package app.util4;

import android.os.AsyncTask;

import com.velvavan.tec.model.data.base.FilterWordsItem;

import java.util.List;

import org.litepal.LitePal;

public final class SaveFilterWordsTask extends AsyncTask<Integer, Integer, Integer> {

    public List<FilterWordsItem> filterWords = null;

    public SaveFilterWordsTask(List<FilterWordsItem> mFilterWords) {
        super();
        // Calling size() here fails at once if the list is null.
        mFilterWords.size();
        this.filterWords = mFilterWords;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
    }

    @Override
    public Integer doInBackground(Integer... params) {

        //save all filter words
        LitePal.deleteAll(FilterWordsItem.class);
        LitePal.saveAll(filterWords);

        List<FilterWordsItem> findWords = LitePal.findAll(FilterWordsItem.class);
        if (findWords != null && findWords.size() > 0) {
            findWords.size();
        }

        // Always returns null, so onPostExecute receives null.
        return null;

    }


}
