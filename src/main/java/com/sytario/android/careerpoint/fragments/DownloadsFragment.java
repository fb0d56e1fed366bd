/*
 * Shows up to twelve downloaded packages as a grid of image and label tiles, and opens a details
 * screen when a tile is tapped. init builds an instance from the caller's extras: it copies the
 * SD-card flag, section name and package code, and stores the page value and package list back
 * into that same Bundle as the arguments. onCreate reads all of these back and creates the one
 * database helper that suits the mode. onCreateView hides every tile, then for each package opens
 * the helper, looks up the package's image string, closes the helper and picks an icon from that
 * string. Tapping a tile passes the package name, mode and section on to DownloadsDetailsActivity
 * and finishes the hosting activity.
 */
package com.sytario.android.careerpoint.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.DashboardActivityData;
import com.sytario.android.careerpoint.activity.DownloadsDetailsActivity;
import com.sytario.android.careerpoint.activity.adapters.PackageDbHelper;
import com.sytario.android.careerpoint.activity.adapters.PackageDbHelperSD;
import com.sytario.android.utils.FragmentUtils;

import java.util.ArrayList;

public class DownloadsFragment extends Fragment {
	
	/**
	 * onCreate creates only the helper that matches isSDCARD, so the other stays null;
	 * onCreateView uses the same flag to pick which one to call.
	 */
	PackageDbHelper dbHelper;
	PackageDbHelperSD dbHelperSD;
	/**
	 * Cells are named by row then column, four rows of three, and onCreateView copies them into
	 * arrays in that order.
	 */
	ImageView iv11,iv12,iv13,iv21,iv22,iv23,iv31,iv32,iv33,iv41,iv42,iv43;
	TextView tv11,tv12,tv13,tv21,tv22,tv23,tv31,tv32,tv33,tv41,tv42,tv43;
	int fragVal;
	/**
	 * Each instance's own page and mode, read back from its arguments in onCreate.
	 */
	ArrayList<String> mpackages=new ArrayList<String>();
	/**
	 * Set by init and again from the arguments in onCreate; it picks both the helper and the
	 * isSDCARD extra sent to the details screen.
	 */
	boolean isSDCARD=false;
	
	/**
	 * Filled from the "package_code" extra, not a section key, and passed on under that same key
	 * when a tile is clicked.
	 */
	String section_code;
	String section_name;
	
	/**
	 * The arguments are the caller's own extras Bundle, so the "val" and "pkgs_key" entries
	 * written here also appear in it, and extras must not be null. Fields are set directly as
	 * well, so they already hold before onCreate runs.
	 */
	public static DownloadsFragment init(int val, ArrayList<String> packages, Bundle extras) {
		DownloadsFragment truitonFrag = new DownloadsFragment();
		truitonFrag.mpackages=packages;
		Bundle args=extras;
		truitonFrag.isSDCARD=args.getBoolean("isSDCARD");
		truitonFrag.section_name = args.getString("Section_name");
		truitonFrag.section_code = extras.getString("package_code");
		Log.v("donloads fragment section_code", ""+truitonFrag.section_code);
		System.out.println("isSDCARD=" + truitonFrag.isSDCARD);      
		
		args.putInt("val", val);
		
        args.putStringArrayList("pkgs_key", packages);
		truitonFrag.setArguments(args);
		return truitonFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// After recreation, the package list, mode and section are read back from the arguments.
		if (getArguments() != null) {
			fragVal = getArguments().getInt("val");
			mpackages=getArguments().getStringArrayList("pkgs_key");
			isSDCARD=getArguments().getBoolean("isSDCARD");
			section_name=getArguments().getString("Section_name");
			section_code=getArguments().getString("package_code");
		}
		// Only one helper is created: dbHelperSD in SD mode, dbHelper otherwise.
		if(isSDCARD)
		{
			
			dbHelperSD=new PackageDbHelperSD(getActivity());
			
		}
	else
	{
		
		dbHelper=new PackageDbHelper(getActivity());
		
	}

	}
	

	/**
	 * Needs onCreate to have created the helper for the current mode, since every visible tile
	 * queries it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.downloads_fragment, container, false);
		iv11=(ImageView) rootView.findViewById(R.id.downloads_ImageView11);
		iv12=(ImageView) rootView.findViewById(R.id.downloads_ImageView12);
		iv13=(ImageView) rootView.findViewById(R.id.downloads_ImageView13);
		iv21=(ImageView) rootView.findViewById(R.id.downloads_ImageView21);
		iv22=(ImageView) rootView.findViewById(R.id.downloads_ImageView22);
		iv23=(ImageView) rootView.findViewById(R.id.downloads_ImageView23);
		iv31=(ImageView) rootView.findViewById(R.id.downloads_ImageView31);
		iv32=(ImageView) rootView.findViewById(R.id.downloads_ImageView32);
		iv33=(ImageView) rootView.findViewById(R.id.downloads_ImageView33);
		iv41=(ImageView) rootView.findViewById(R.id.downloads_imageView41);
		iv42=(ImageView) rootView.findViewById(R.id.downloads_ImageView42);
		iv43=(ImageView) rootView.findViewById(R.id.downloads_ImageView43);
		
		tv11=(TextView)  rootView.findViewById(R.id.textView11);
		tv12=(TextView)  rootView.findViewById(R.id.textView12);
		tv13=(TextView)  rootView.findViewById(R.id.textView13);
		tv21=(TextView)  rootView.findViewById(R.id.textView21);
		tv22=(TextView)  rootView.findViewById(R.id.textView22);
		tv23=(TextView)  rootView.findViewById(R.id.textView23);
		tv31=(TextView)  rootView.findViewById(R.id.textView31);
		tv32=(TextView)  rootView.findViewById(R.id.textView32);
		tv33=(TextView)  rootView.findViewById(R.id.textView33);
		tv41=(TextView)  rootView.findViewById(R.id.textView41);
		tv42=(TextView)  rootView.findViewById(R.id.textView42);
		tv43=(TextView)  rootView.findViewById(R.id.textView43);
		
		// FragmentUtils sizes all twelve images from the screen's pixel width and height.
		Display display=getActivity().getWindowManager().getDefaultDisplay();
		int screenWidth=display.getWidth();
		int screenHeight =display.getHeight();
		FragmentUtils.setHeight_Width(136,130,800,480,screenWidth,screenHeight,false,iv11,iv12,iv13,iv21,iv22,iv23,iv31,iv32,iv33,iv41,iv42,iv43);
		
		
		// Row-major order puts package i in slot i, so the fifth package (index 4) lands in iv22
		// and tv22.
		ImageView[] iv=new ImageView[12];
		TextView[]tv=new TextView[12];
		
		
		iv[0]=iv11;
		iv[1]=iv12;
		iv[2]=iv13;
		iv[3]=iv21;
		iv[4]=iv22;
		iv[5]=iv23;
		iv[6]=iv31;
		iv[7]=iv32;
		iv[8]=iv33;
		iv[9]=iv41;
		iv[10]=iv42;
		iv[11]=iv43;
	    
		tv[0]=tv11;
		tv[1]=tv12;
		tv[2]=tv13;
		tv[3]=tv21;
		tv[4]=tv22;
		tv[5]=tv23;
		tv[6]=tv31;
		tv[7]=tv32;
		tv[8]=tv33;
		tv[9]=tv41;
		tv[10]=tv42;
		tv[11]=tv43;
		
	
		// Every image is hidden first, so slots past the package count stay invisible and an empty
		// list shows no images; the labels are not hidden.
		for(int i=0;i<12;i++)
		{
			iv[i].setVisibility(View.INVISIBLE );
		}
		
		// The list can hold at most twelve names, since i indexes the fixed twelve-slot arrays
		// directly.
		for (int i=0;i<mpackages.size();i++)
		{
           // Final copy of i that the click listener captures.
           final int index=i;
		   iv[i].setVisibility(View.VISIBLE);
		   String image;
		   if(isSDCARD)
		   {
			  // The helper is opened and closed around each single lookup, once per package.
			  dbHelperSD.open();
			  image=dbHelperSD.getPackageImage(mpackages.get(index));  
			  dbHelperSD.close();
			   
		   }
		   else
		   {
			   dbHelper.open();
			   image=dbHelper.getPackageImage(mpackages.get(index));
			   dbHelper.close();
			   System.out.println("IMage URL: "+image);
		   }
	       String name=mpackages.get(i);
	       tv[i].setText(name);
	       if(image==null)
	       {
	    	   
	       System.out.println("IMage URL:------null");
	       }
	       System.out.println("NAME:------"+name);
	       // Checks run in order: a null image or a package named "Free" gets the free-test
	       // picture. Otherwise "phy" is tested before "chem" and anything else gets math, so
	       // "chem_set" shows chemistry and "phychem" shows physics.
	       if(image==null || name.equals("Free"))
	       {
	    	   // Set as the background instead of the image source, unlike the other three
	    	   // branches.
	    	   iv[i].setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.freetest));  
	       }
	       else if(image.contains("phy"))
	       {
	           iv[i].setImageResource(R.drawable.physics);
	       }
		   else if(image.contains("chem"))
		   {
			 iv[i].setImageResource(R.drawable.chemistry);
		   }
			else
		   {
			   		iv[i].setImageResource(R.drawable.math);
			   	}
	       
	          iv[i].setOnClickListener(new View.OnClickListener() {
	        
        	@Override		
            public void onClick(View v) {
                	
            	Toast.makeText(getActivity(), mpackages.get(index), Toast.LENGTH_SHORT).show();				
            	Intent intent=new Intent(getActivity(), DownloadsDetailsActivity.class);
          		intent.putExtra("package_name",mpackages.get(index));
          	intent.putExtra("isSDCARD",isSDCARD);
          	intent.putExtra("Section_name",section_name);
          	intent.putExtra("package_code",section_code);
          	// Also records the chosen package through DashboardActivityData's static setter before
          	// the details screen starts.
          	DashboardActivityData.setPackage_name(mpackages.get(index));
          	startActivity(intent);				
          	  // The hosting activity is finished right after the details screen is started.
          	  getActivity().finish();
            	
            }
          });
          
		}
	
		return rootView;
	}
				
}
