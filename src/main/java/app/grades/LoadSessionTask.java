package app.grades;

import android.os.AsyncTask;

//
// Load the selected group's data in the background and hand it to the callback
//
public class LoadSessionTask extends AsyncTask<Integer, Void, SessionData> {

    public SchoolDatabase repository;
    public DataCallback callback;

    public LoadSessionTask(SchoolDatabase repository, DataCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public SessionData doInBackground(Integer... groupId) {
        // Only the first id is used. Executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        return repository.getGroupDetails(groupId[0]);
    }

    @Override
    public void onPostExecute(SessionData groupData) {
        // Runs on the main thread with the loaded data.
        super.onPostExecute(groupData);
        callback.showGroupData(groupData);
    }
}
