/*
 * Shows up to seven news rows, each with a title, date and time, and opens NewsDetailsActivity for
 * the tapped row. The two-argument constructor keeps the list and also writes it into the
 * arguments. onCreate reads the list back from the arguments, so a recreated instance built with
 * the no-argument constructor still has its data. onCreateView fills one row per entry, and
 * onClick maps the tapped row's id to the list position it shows.
 */
package com.sytario.android.careerpoint.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.NewsDetailsActivity;
import com.sytario.android.careerpoint.activity.pojo.News;

import java.util.ArrayList;

public class NewsFragment extends Fragment implements View.OnClickListener {
	int fragVal;
	/**
	 * Starts empty; the constructor replaces it with the caller's list by reference, and onCreate
	 * replaces it again with the list from the arguments.
	 */
	ArrayList<News> mNewsList=new ArrayList<News>();

	TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;

	TextView date_tv1, date_tv2, date_tv3, date_tv4, date_tv5, date_tv6,
			date_tv7;
	TextView time_tv1, time_tv2, time_tv3, time_tv4, time_tv5, time_tv6,
			time_tv7;

	static ArrayList<String> mtitlesList = new ArrayList<String>();

	/**
	 * Keeps the caller's list by reference and stores val and the list in the arguments so
	 * onCreate can read them back.
	 */
	public NewsFragment(int val, ArrayList<News> newsList) {
		mNewsList=newsList;
        Bundle args = new Bundle();
        args.putInt("val", val);
        args.putSerializable("news", newsList);
        setArguments(args);
	}

	/**
	 * The framework rebuilds a fragment through this constructor, so on that path the arguments
	 * are the only source of the list.
	 */
	public NewsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments fragVal becomes 1 and mNewsList keeps its empty starting list, so no
		// rows are shown.
		fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
		if (getArguments() != null) {
			mNewsList = (ArrayList<News>) getArguments().getSerializable("news");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.news_fragment, container, false);

        tv1=(TextView)rootView.findViewById(R.id.news_title_text1);
        tv2=(TextView)rootView.findViewById(R.id.news_title_text2);
        tv3=(TextView)rootView.findViewById(R.id.news_title_text3);
        tv4=(TextView)rootView.findViewById(R.id.news_title_text4);
        tv5=(TextView)rootView.findViewById(R.id.news_title_text5);
        tv6=(TextView)rootView.findViewById(R.id.news_title_text6);
        tv7=(TextView)rootView.findViewById(R.id.news_title_text7);

        date_tv1=(TextView)rootView.findViewById(R.id.news_date_tv1);
        date_tv2=(TextView)rootView.findViewById(R.id.news_date_tv2);
        date_tv3=(TextView)rootView.findViewById(R.id.news_date_tv3);
        date_tv4=(TextView)rootView.findViewById(R.id.news_date_tv4);
        date_tv5=(TextView)rootView.findViewById(R.id.news_date_tv5);
        date_tv6=(TextView)rootView.findViewById(R.id.news_date_tv6);
        date_tv7=(TextView)rootView.findViewById(R.id.news_date_tv7);

        time_tv1=(TextView)rootView.findViewById(R.id.news_time_tv1);
        time_tv2=(TextView)rootView.findViewById(R.id.news_time_tv2);
        time_tv3=(TextView)rootView.findViewById(R.id.news_time_tv3);
        time_tv4=(TextView)rootView.findViewById(R.id.news_time_tv4);
        time_tv5=(TextView)rootView.findViewById(R.id.news_time_tv5);
        time_tv6=(TextView)rootView.findViewById(R.id.news_time_tv6);
        time_tv7=(TextView)rootView.findViewById(R.id.news_time_tv7);


        RelativeLayout row1=(RelativeLayout)rootView.findViewById(R.id.news_row1);
        RelativeLayout row2=(RelativeLayout)rootView.findViewById(R.id.news_row2);
        RelativeLayout row3=(RelativeLayout)rootView.findViewById(R.id.news_row3);
        RelativeLayout row4=(RelativeLayout)rootView.findViewById(R.id.news_row4);
        RelativeLayout row5=(RelativeLayout)rootView.findViewById(R.id.news_row5);
        RelativeLayout row6=(RelativeLayout)rootView.findViewById(R.id.news_row6);
        RelativeLayout row7=(RelativeLayout)rootView.findViewById(R.id.news_row7);

        // Index i holds the views of row i+1, which is how onClick's row n lines up with list
        // position n-1.
        TextView tv[]=new TextView[7];
        TextView date_tv[]=new TextView[7];
        TextView time_tv[]=new TextView[7];
        RelativeLayout rows[]=new RelativeLayout[7];

        tv[0]=tv1;       tv[1]=tv2;        tv[2]=tv3;      tv[3]=tv4;     tv[4]=tv5;       tv[5]=tv6;      tv[6]=tv7;

        date_tv[0]=date_tv1;    date_tv[1]=date_tv2;    date_tv[2]=date_tv3;    date_tv[3]=date_tv4;   date_tv[4]=date_tv5;
        date_tv[5]=date_tv6;    date_tv[6]=date_tv7;

        time_tv[0]=time_tv1;    time_tv[1]=time_tv2;    time_tv[2]=time_tv3;     time_tv[3]=time_tv4;   time_tv[4]=time_tv5;
        time_tv[5]=time_tv6;    time_tv[6]=time_tv7;

        rows[0]=row1;      rows[1]=row2;     rows[2]=row3;      rows[3]=row4;  rows[4]=row5;  rows[5]=row6;    rows[6]=row7;

        // Every row gets this fragment as its listener but starts hidden; only rows that receive
        // an entry below are made visible, and invisible rows receive no touches.
        for(int i=0; i<7;i++){
            rows[i].setVisibility(View.INVISIBLE);
            rows[i].setOnClickListener(this);
        }

        // The list can hold at most seven entries, because an eighth would index past the row
        // arrays.
        for(int i=0;i<mNewsList.size();i++){
            rows[i].setVisibility(View.VISIBLE);
            tv[i].setText(mNewsList.get(i).getTitle());
            date_tv[i].setText(mNewsList.get(i).getDate());
            time_tv[i].setText(mNewsList.get(i).getTime());
        }
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Each branch maps row n to list position n-1, for example news_row3 to position 2. The
		// title is read back from the row's text view, which was set from that entry's title. The
		// ids are distinct, so at most one branch runs even though these are separate ifs.
		if (v.getId() == R.id.news_row1) {
			Intent intent = new Intent(getActivity(),
					NewsDetailsActivity.class);
			intent.putExtra("title_key", tv1.getText().toString());
			intent.putExtra("news_detail", mNewsList.get(0).getDetails());
			intent.putExtra("news_time", mNewsList.get(0).getTime());
			
			getActivity().startActivity(intent);

		}
		if (v.getId() == R.id.news_row2) {
			Intent intent = new Intent(getActivity(),
					NewsDetailsActivity.class);
			intent.putExtra("title_key", tv2.getText().toString());
			intent.putExtra("news_detail", mNewsList.get(1).getDetails());
			intent.putExtra("news_time", mNewsList.get(1).getTime());
			getActivity().startActivity(intent);
		}
		if (v.getId() == R.id.news_row3) {
			Intent intent = new Intent(getActivity(),
					NewsDetailsActivity.class);
			intent.putExtra("title_key", tv3.getText().toString());
			intent.putExtra("news_detail", mNewsList.get(2).getDetails());
			intent.putExtra("news_time", mNewsList.get(2).getTime());
			getActivity().startActivity(intent);
		}
		if (v.getId() == R.id.news_row4) {
			Intent intent = new Intent(getActivity(),
					NewsDetailsActivity.class);
			intent.putExtra("title_key", tv4.getText().toString());
			intent.putExtra("news_detail", mNewsList.get(3).getDetails());
			intent.putExtra("news_time", mNewsList.get(3).getTime());
			getActivity().startActivity(intent);
		}
		if (v.getId() == R.id.news_row5) {
			Intent intent = new Intent(getActivity(),
					NewsDetailsActivity.class);
			intent.putExtra("title_key", tv5.getText().toString());
			intent.putExtra("news_detail", mNewsList.get(4).getDetails());
			intent.putExtra("news_time", mNewsList.get(4).getTime());
			getActivity().startActivity(intent);
		}
		if (v.getId() == R.id.news_row6) {
			Intent intent = new Intent(getActivity(),
					NewsDetailsActivity.class);
			intent.putExtra("title_key", tv6.getText().toString());
			intent.putExtra("news_detail", mNewsList.get(5).getDetails());
			intent.putExtra("news_time", mNewsList.get(5).getTime());
			getActivity().startActivity(intent);
		}
		if (v.getId() == R.id.news_row7) {
			Intent intent = new Intent(getActivity(),
					NewsDetailsActivity.class);
			intent.putExtra("title_key", tv7.getText().toString());
			intent.putExtra("news_detail", mNewsList.get(6).getDetails());
			intent.putExtra("news_time", mNewsList.get(6).getTime());
			getActivity().startActivity(intent);
		}
		
	}
}
