/*
 * Adapts a list of integer-keyed maps to list rows. getView builds a new LoginHistoryItem for each
 * position, wires in the selection callback, and copies values into it under the view ids given at
 * construction. The row count is cached and changes only when setData is called.
 */
package cn.uc.gamesdk.view.loginwidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.List;
import java.util.Map;

import cn.uc.gamesdk.view.controller.login.AccountSelectCallback;

public class UserHistoryListAdapter extends BaseAdapter implements ListAdapter {
	/**
	 * Cached list size returned by getCount. It changes only when the constructor or setData runs,
	 * not when the list itself is changed.
	 */
	private int count = 0;
	private List<Map<Integer, Object>> data;
	private Context context;
	private int[] viewIds;
	private AccountSelectCallback<Integer> itemListener;

	private static final String TAG = "UserHistorylistAdapter";

	/**
	 * from must be non-null because its size is read at once. to supplies the view ids used as
	 * both keys and targets in getView.
	 */
	public UserHistoryListAdapter(Context context, List<Map<Integer, Object>> from, int[] to, AccountSelectCallback<Integer> itemListener) {
		this.context = context;
		this.data = from;
		this.viewIds = to;
		this.itemListener = itemListener;
		this.count = from.size();
	}
	
	// replaces the data and updates the cached item count
	public void setData(List<Map<Integer, Object>> from){
		this.data = from;
		this.count = this.data.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public static final int ITEM_TYPE_1 = 1;
	public static final int ITEM_TYPE_2 = 2;
	public static final int ITEM_TYPE_3 = 3;

	@Override
	public View getView(
			final int position, 
			final View convertView, 
			final ViewGroup parent
			) {

		// A new row is built on every call, and convertView is never reused.
		LoginHistoryItem loginHistoryItem = new LoginHistoryItem(context, position);
		loginHistoryItem.setCallback(itemListener);
		Map<Integer, Object> data = this.data.get(position);
		
		// The loop runs once per map entry but indexes viewIds, so viewIds needs at least that
		// many entries. For example, a two-entry map with viewIds of length three updates only the
		// first two ids.
		for(int i=0;i<data.size();i++){
			loginHistoryItem.updateField(
					viewIds[i], 
					data.get(viewIds[i])
					);
		}

		return loginHistoryItem;
	}
}
