// Stand-in for the feedback service's conversation screen: messages kept on the device and listed.
package com.umeng.fb.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedbackFragment extends Fragment {
	private static final String ARG_ID = "conversation_id";

	public static FeedbackFragment newInstance(String conversationId) {
		FeedbackFragment f = new FeedbackFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ID, conversationId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		final String id = getArguments().getString(ARG_ID);
		final SharedPreferences prefs = context.getSharedPreferences(FeedbackAgent.PREFS, Context.MODE_PRIVATE);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		try {
			JSONArray kept = new JSONArray(prefs.getString(id, "[]"));
			for (int i = 0; i < kept.length(); i++) adapter.add(kept.getString(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
		LinearLayout bar = new LinearLayout(context);
		final EditText input = new EditText(context);
		input.setHint("Your feedback");
		bar.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
		Button send = new Button(context);
		send.setText("Send");
		bar.addView(send);
		root.addView(bar, new LinearLayout.LayoutParams(-1, -2));

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (TextUtils.isEmpty(text)) return;
				adapter.add(text);
				JSONArray all = new JSONArray();
				for (int i = 0; i < adapter.getCount(); i++) all.put(adapter.getItem(i));
				prefs.edit().putString(id, all.toString()).commit();
				input.setText("");
			}
		});
		return root;
	}
}
