/*
 * Fragment that shows the guess-you-like panel by inflating guess_user_fragment, with no data
 * loading or click handling.
 */
package com.priroren.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.priroren.R;

/**
 * 猜你喜欢
 * 
 */
@SuppressLint("NewApi")
public class GuessUserFragment extends Fragment {
	private GridView gridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so layout_ attributes on the layout's root are not applied.
		return inflater.inflate(R.layout.guess_user_fragment, null);
	}

}
