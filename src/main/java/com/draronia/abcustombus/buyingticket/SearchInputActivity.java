/*
 * Lets the user pick a place. Each edit stores the keyword, cancels the previous suggestion task
 * and then handles the text. Empty text resets the list to just the "我的位置" (current location)
 * entry, and other text starts a new CueWordListTask for the city read at creation. Suggestion
 * results replace the list, with the location entry first. Tapping a row returns that POI as
 * EXTRA_POI with RESULT_OK and closes the screen.
 */
package com.draronia.abcustombus.buyingticket;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.tasks.CueWordListTask;
import com.draronia.abcustombus.types.CueWordList;
import com.draronia.abcustombus.utils.LocationUtils;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.common.util.Utils;
import com.draronia.location.RealCityManager;

import java.util.ArrayList;
import java.util.List;

public class SearchInputActivity extends BaseActivity {
    private SearchInputAdapter mSearchInputAdapter;
    private CueWordListTask mCueWordListTask;
    private CueWordListTask.CueWordListParam mParam;
    
    private View.OnClickListener mCancleListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            toFinish();
        }
    };
    
    private TextWatcher mInputWatchListener = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }
        
        // The keyword is written to mParam before the new task is created, because reloadCueWord
        // passes the shared mParam, not the string it receives.
        @Override
        public void afterTextChanged(Editable s) {
            updateParam(s);
            cancelLastRequest();
            dealKeyWord(s);
        }
    };
    
    private void updateParam(Editable s) {
        mParam.keyWord = s.toString();
    }
    
    private void cancelLastRequest() {
        if ( mCueWordListTask != null ) {
            mCueWordListTask.cancel(this);
        }
    }
    
    private void dealKeyWord(Editable s) {
        if ( TextUtils.isEmpty(s.toString()) ) {
            dealEmptyKeyWord();
        } else {
            reloadCueWord(s.toString());
        }
    }
    
    /**
     * Clearing the text discards the suggestions but keeps the current-location entry, when one is
     * available.
     */
    private void dealEmptyKeyWord() {
        mSearchInputAdapter.clear();
        addLocationPoi();
        notifyDataSetChanged();
    }
    
    /**
     * This adds directly to the adapter's backing list, so callers must call notifyDataSetChanged
     * afterwards. The lnglat string uses the same "longitude,latitude" order as getInitData.
     */
    private void addLocationPoi() {
        Location location = LocationUtils.getLastLocation();
        
        
        if (Utils.isValidLocation(location)) {//我的位置有数据
            Log.d("SearchinputActivity", "不为空");
            POI poi = new POI();
            poi.setName("我的位置");
            poi.setLnglat(location.getLongitude() + "," + location.getLatitude());
            poi.setAddress(RealCityManager.getInstance().getDetailAddress());
            poi.setCurrentLocation(true);
            mSearchInputAdapter.getList().add(poi);
        }else{
            Log.d("SearchinputActivity", "为空");
        }
      
       
    }
    
    /**
     * mCueWordListTask is kept so that the next edit can cancel it through cancelLastRequest.
     */
    private void reloadCueWord(String keyWord) {
        mCueWordListTask = new CueWordListTask(
                mParam, mCueWordListListener, CueWordList.class);
        mCueWordListTask.execute(this);    
    }
    
    private TaskListener<CueWordList> mCueWordListListener = new TaskListener<CueWordList>() {

        @Override
        public void onTaskStart(TaskListener<CueWordList> task) {
            
        }

        // The exception is ignored. A null or empty result leaves the list as it is, so the
        // previous suggestions stay visible.
        @Override
        public void onTaskComplete(TaskListener<CueWordList> task,
                CueWordList result, Exception exception) {
            if ( result == null || result.mPOIs.size() <= 0 ) {
                return;
            }
            mSearchInputAdapter.clear();
          //后续结果添加到适配器数据源
            addLocationPoi();
            mSearchInputAdapter.addList(result.mPOIs);
            notifyDataSetChanged();
        }
    };
    
    private void notifyDataSetChanged() {
        mSearchInputAdapter.notifyDataSetChanged();
    }
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The POI comes from the row view's tag, so the adapter must tag each row with its
            // POI.
            POI poi = (POI)view.getTag();
            Intent data = new Intent();
            data.putExtra("EXTRA_POI", poi);
            setResult(RESULT_OK,data);
            toFinish();
        }
    };
    
    /**
     * initParam must run before initView. Setting the initial text triggers the watcher, which
     * writes into mParam.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_input);
        initParam();
        initView();
    }
    
    private void initParam() {
        mParam = new CueWordListTask.CueWordListParam();
        mParam.city = RealCityManager.getInstance().getCity();
    }
    
    private void initView() {
        initInputView();
        findViewById(R.id.cancel).setOnClickListener(mCancleListener);
        initListView();
    }
    
    /**
     * The watcher is added before the text is preset, so a passed POI name immediately starts a
     * suggestion query. That query runs before initListView has created the adapter, and its
     * results arrive asynchronously.
     */
    private void initInputView() {
        EditText inputView = (EditText)bindView(R.id.input);
        inputView.addTextChangedListener(mInputWatchListener);
        resetInputViewWithPOIPassed();
    }
    
    /**
     * The current-location POI is not copied into the input, so its label is never sent as a
     * keyword.
     */
    private void resetInputViewWithPOIPassed() {
        EditText inputView = (EditText)bindView(R.id.input);
        POI poi = getIntent().getParcelableExtra("EXTRA_POI");
        if ( poi != null && !poi.isCurrentLocation() ) {
            inputView.setText(poi.getName());
            inputView.setSelection(inputView.getText().length());
        }
    }
    
    private void initListView() {
        ListView cueListView = (ListView)bindView(R.id.listview);
        cueListView.setOnItemClickListener(mOnItemClickListener);
        mSearchInputAdapter = new SearchInputAdapter(this,getInitData());
        cueListView.setAdapter(mSearchInputAdapter);
    }
    
    /**
     * This seeds the list with the current-location entry, using the same fields as
     * addLocationPoi. The list is empty when there is no valid last location.
     */
    private List<POI> getInitData() {
        List<POI> poiList = new ArrayList<POI>();
        Location location = LocationUtils.getLastLocation();
        if ( Utils.isValidLocation(location) ) {
            POI poi = new POI();
            poi.setName("我的位置");
            poi.setLnglat(location.getLongitude() + "," + location.getLatitude());
            poi.setAddress(RealCityManager.getInstance().getDetailAddress());
            poi.setCurrentLocation(true);
            poiList.add(poi);
            Log.d("SeachInputActivity", poi.getName());
        }else{
            Log.d("SeachInputActivity", "定位失败");
        }
        return poiList;
    }
    
    /**
     * The soft keyboard is hidden before the activity finishes, both when cancelling and when a
     * row is picked.
     */
    private void toFinish() {
        UIUtils.dismissInputmethod(this);
        finish();
    }
}
