/*
 * Shows the coin balance from the "GiftCardGenerator" preferences and a list of strings from
 * DbHelper.getTaskList(). Both are refreshed in onResume, so values changed on other screens
 * appear when this one returns to the foreground. An empty-list label is toggled by the list size,
 * and back navigation goes to ProcessActivity.
 */
package sellavex.xboxgiftcards;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {

    TextView amount, listIsEmpty;
    SharedPreferences sharedPreferences;
    ArrayAdapter<String> mAdapter;
    DbHelper dbHelper;
    ListView lstTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        sharedPreferences = getSharedPreferences("GiftCardGenerator", MODE_PRIVATE);
        amount = (TextView) findViewById(R.id.current_amount_history);
        int amount_num = sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
        amount.setText("" + amount_num);
        listIsEmpty = (TextView) findViewById(R.id.listIsEmpty);
        // Hidden until loadTaskList checks the size; INVISIBLE keeps its layout space.
        listIsEmpty.setVisibility(View.INVISIBLE);
        dbHelper = new DbHelper(this);
        lstTask = (ListView)findViewById(R.id.listTask);
        loadTaskList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        sharedPreferences = getSharedPreferences("GiftCardGenerator", MODE_PRIVATE);
        int amount_num = sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
        amount.setText("" + amount_num);
        loadTaskList();
    }

    /**
     * Click handler taking the clicked View; like the back key, it returns to ProcessActivity with
     * CLEAR_TOP and finishes this screen.
     */
    public void returnBack(View view) {
        Intent intent = new Intent(HistoryActivity.this, ProcessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ProcessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Creates the adapter on the first call and later replaces its contents in place, so the
     * ListView keeps one adapter. Each row uses layout rew with the string in its task_title view,
     * and the empty label is visible exactly when the list has zero items.
     */
    private void loadTaskList() {

        ArrayList<String> taskList = dbHelper.getTaskList();
        if (taskList.size() == 0) listIsEmpty.setVisibility(View.VISIBLE);
        else listIsEmpty.setVisibility(View.INVISIBLE);
        if (mAdapter == null) {
            mAdapter = new ArrayAdapter<>(this, R.layout.rew, R.id.task_title, taskList);
            lstTask.setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(taskList);
            mAdapter.notifyDataSetChanged();
        }
    }
}
