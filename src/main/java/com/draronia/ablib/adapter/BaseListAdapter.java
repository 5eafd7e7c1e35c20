package com.draronia.ablib.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 List 为数据源的 Adapter 基类，子类只需实现 getView。
 * setList/addList/clear 只改数据，刷新由调用方 notifyDataSetChanged。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Activity mActivity;

    /**
     * A null list is replaced by an empty one, so the adapter can be created before data arrives.
     */
    protected List<T> mList;

    public BaseListAdapter(List<T> list) {
        this(null, list);
    }

    public BaseListAdapter(Activity activity, List<T> list) {
        mActivity = activity;
        mList = list == null ? new ArrayList<T>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 替换数据源（保存的是传入的 List 本身）。
     */
    public void setList(List<T> list) {
        mList = list;
    }

    /**
     * 追加数据，如上拉加载的下一页。
     */
    public void addList(List<T> list) {
        mList.addAll(list);
    }

    public List<T> getList() {
        return mList;
    }

    public void clear() {
        mList.clear();
    }
}
