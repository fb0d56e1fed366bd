/*
 * Shows one page of up to twelve test-package tiles and opens the detail screen for the tapped
 * package. init stores the page's list in the instance map under the page number and copies that
 * number, the list and the caller's section bundle into the arguments. onCreate reads them back,
 * which matters after a recreation, and onCreateView then looks the list up by that number, so
 * onCreate must run first. Tapping a tile copies that entry's fields into the static holders on
 * DashboardActivityData and StudentInfo before MyTestDetailsActivity starts, so the next screen
 * reads the selection from there.
 */
package com.sytario.android.careerpoint.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.DashboardActivityData;
import com.sytario.android.careerpoint.activity.MyTestDetailsActivity;
import com.sytario.android.careerpoint.loader.ImageLoader;
import com.sytario.android.careerpoint.servicepojo.StudentTestListTitlePOJO;
import com.sytario.android.utils.FragmentUtils;
import com.sytario.android.utils.StudentInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Page of up to twelve test-package tiles in a four-by-three grid. The page's entries live in this
 * fragment's map under the page number, and its arguments keep the number, the entries and the
 * section, so onCreate reads them back after a recreation.
 */
public class MyTestsFragment extends Fragment{

    /**
     * Page number used as the key into map; it comes from the "val" argument in onCreate.
     */
    int fragVal;
    TextView tv11,tv12,tv13,tv21,tv22,tv23,tv31,tv32,tv33,tv41,tv42,tv43;
    ImageView iv11,iv12,iv13,iv21,iv22,iv23,iv31,iv32,iv33,iv41,iv42,iv43;

    String section_name;
    String section_code;

    /**
     * Static, so the list given to the latest init call replaces it for every instance of this
     * fragment.
     */
    static ArrayList<StudentTestListTitlePOJO> serviceData=new ArrayList<StudentTestListTitlePOJO>();
    /**
     * Per instance, and in practice it holds a single entry under fragVal, written by init and
     * written again by onCreate from the arguments.
     */
    HashMap<Integer, ArrayList<StudentTestListTitlePOJO>> map=new HashMap<Integer, ArrayList<StudentTestListTitlePOJO>>();

    private static final String freeTestsurl = "http://uploads.example/appicon/freetest_181x191.png";


    /**
     * Returns a fragment that shows data under val. bundle must be non-null. Its "Section_name" and
     * "package_code" are forwarded by this fragment's tiles.
     */
    public static MyTestsFragment init(int val,ArrayList<StudentTestListTitlePOJO> data ,Bundle bundle) {
        MyTestsFragment truitonFrag = new MyTestsFragment();
        serviceData=data;
        // Supply val input as an argument.
        Bundle args = new Bundle();

        // The section fields are set here for the new instance and also travel in args through
        // putAll, so onCreate can restore them on a recreated instance.
        truitonFrag.section_name=bundle.getString("Section_name");
        truitonFrag.section_code=bundle.getString("package_code");

        args.putInt("val", val);
        args.putSerializable("data", data);
        // putAll runs after the two puts above, so a "val" or "data" key in bundle would replace
        // those values.
        args.putAll(bundle);
        System.out.println("Section_name MyTestsFragment = "+truitonFrag.section_name);
        System.out.println("Section_code MyTestsFragment = " + truitonFrag.section_code);
        truitonFrag.setArguments(args);

        truitonFrag.map.put(val,data);
        return truitonFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without arguments the page falls back to key 1, under which nothing is stored then.
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
        if (getArguments() != null) {
            // A recreated instance starts with an empty map, so this refills it from the
            // serialized list; the cast is unchecked.
            map.put(fragVal, (ArrayList<StudentTestListTitlePOJO>) getArguments().getSerializable("data"));
            section_name = getArguments().getString("Section_name");
            section_code = getArguments().getString("package_code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.my_tests_fragment, container, false);

        iv11=(ImageView)rootView.findViewById(R.id.mytests_ImageView11);
        iv12=(ImageView)rootView.findViewById(R.id.mytests_ImageView12);
        iv13=(ImageView)rootView.findViewById(R.id.mytests_ImageView13);

        iv21=(ImageView)rootView.findViewById(R.id.mytests_ImageView21);
        iv22=(ImageView)rootView.findViewById(R.id.mytests_ImageView22);
        iv23=(ImageView)rootView.findViewById(R.id.mytests_ImageView23);

        iv31=(ImageView)rootView.findViewById(R.id.mytests_ImageView31);
        iv32=(ImageView)rootView.findViewById(R.id.mytests_ImageView32);
        iv33=(ImageView)rootView.findViewById(R.id.mytests_ImageView33);

        iv41=(ImageView)rootView.findViewById(R.id.mytests_imageView41);
        iv42=(ImageView)rootView.findViewById(R.id.mytests_ImageView42);
        iv43=(ImageView)rootView.findViewById(R.id.mytests_ImageView43);


        tv11=(TextView)rootView.findViewById(R.id.mytests_TextView11);
        tv12=(TextView)rootView.findViewById(R.id.mytests_TextView12);
        tv13=(TextView)rootView.findViewById(R.id.mytests_TextView13);

        tv21=(TextView)rootView.findViewById(R.id.mytests_TextView21);
        tv22=(TextView)rootView.findViewById(R.id.mytests_TextView22);
        tv23=(TextView)rootView.findViewById(R.id.mytests_TextView23);

        tv31=(TextView)rootView.findViewById(R.id.mytests_TextView31);
        tv32=(TextView)rootView.findViewById(R.id.mytests_TextView32);
        tv33=(TextView)rootView.findViewById(R.id.mytests_TextView33);

        tv41=(TextView)rootView.findViewById(R.id.mytests_TextView41);
        tv42=(TextView)rootView.findViewById(R.id.mytests_TextView42);
        tv43=(TextView)rootView.findViewById(R.id.mytests_TextView43);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        FragmentUtils.setHeight_Width(136.0, 130, 800, 480, screenWidth, screenHeight, false,iv11,iv12,iv13,iv21,iv22,iv23,
                iv31,iv32,iv33,iv41,iv42,iv43);

        // Row-major order, index = (row-1)*3 + (column-1); for example iv32 is (3-1)*3 + (2-1) =
        // 7.
        final ImageView[] iv=new ImageView[12];
        final TextView[] tv=new TextView[12];

        iv[0]=iv11;   iv[1]=iv12;   iv[2]=iv13;
        iv[3]=iv21;   iv[4]=iv22;   iv[5]=iv23;
        iv[6]=iv31;   iv[7]=iv32;   iv[8]=iv33;
        iv[9]=iv41;   iv[10]=iv42;  iv[11]=iv43;

        tv[0]=tv11;   tv[1]=tv12;   tv[2]=tv13;
        tv[3]=tv21;   tv[4]=tv22;   tv[5]=tv23;
        tv[6]=tv31;   tv[7]=tv32;   tv[8]=tv33;
        tv[9]=tv41;   tv[10]=tv42;  tv[11]=tv43;
        
        // Hiding every image first leaves slots past the end of the list invisible; the text views
        // keep whatever visibility the layout gives them.
        for(int i=0;i<12;i++){
            iv[i].setVisibility(View.INVISIBLE);
        }

        // The list under fragVal must exist and hold at most twelve entries, because a thirteenth
        // would index past the arrays.
        for(int i=0;i< map.get(fragVal).size();i++){
            // Final copy of i so the click listener sees this tile's position.
            final int index=i;
            String grade=map.get(fragVal).get(i).getpackageGrade();
            iv[i].setVisibility(View.VISIBLE);
            tv[i].setVisibility(View.VISIBLE);
            // A URL longer than one character picks a bundled drawable by substring, checked in
            // order "phy", "chem", then anything else; a URL containing both "phy" and "chem" gets
            // the physics image. With a shorter URL, only grades containing "Free" get a loaded
            // image and a label, and other tiles stay visible with no image or text set here.
            if(map.get(fragVal).get(i).getImageUrl().length()>1){
                if(map.get(fragVal).get(i).getImageUrl().contains("phy")) {
                    iv[i].setImageResource(R.drawable.physics);
                }else if(map.get(fragVal).get(i).getImageUrl().contains("chem")){
                    iv[i].setImageResource(R.drawable.chemistry);
                }else{
                    iv[i].setImageResource(R.drawable.math);
                }
                tv[i].setText(grade);
            }else{
                if(grade.contains("Free")) {
                    ImageLoader ImgLoader = new ImageLoader(getActivity());
                    ImgLoader.DisplayImage(freeTestsurl, iv[i]);
                    tv[i].setText(grade);
                }
            }

            // The listener looks the entry up again at click time, so it uses whatever list is
            // stored under fragVal when the tile is tapped.
            iv[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String grade=map.get(fragVal).get(index).getpackageGrade();

                    Toast.makeText(getActivity(),grade, Toast.LENGTH_LONG).show();
                    Intent nextScreen = new Intent(getActivity(), MyTestDetailsActivity.class);

                    nextScreen.putExtra("Section_name", section_name);
                    nextScreen.putExtra("package_code",section_code);
                    // These static setters carry the selection to the next screen, so they must
                    // all run before startActivity; the grade is stored as both the test name and
                    // the package name.
                    DashboardActivityData.setExpriedOn(map.get(fragVal).get(index).getPackageExpriedOn());
                    DashboardActivityData.setTestName(grade);
                    DashboardActivityData.setPackage_name(grade);
                    DashboardActivityData.setPackageID(map.get(fragVal).get(index).getPackageID());
                    DashboardActivityData.setPurchaseOn(map.get(fragVal).get(index).getPackagePurchaseOn());
                    DashboardActivityData.setPackage_imageUrl(map.get(fragVal).get(index).getImageUrl());
                    // Built from the package ID stored just above and the current user ID, with
                    // buy fixed at 1, then kept in StudentInfo.
                    String testUrl = "http://portal.example/students/devicepayment.php?packageID="
                            + DashboardActivityData.getPackageID() + "&hardwareCode=&stuId="
                            + StudentInfo.getUSER_ID() + "&buy=" + 1;
                    StudentInfo.setBuyOnlineTest(testUrl);

                    DashboardActivityData.setIsPurchased(map.get(fragVal).get(index).getIsPurchased());

                    System.out.println("PURCHSASED: "+map.get(fragVal).get(index).getPackagePurchase());
                    getActivity().startActivity(nextScreen);
                }
            });

        }
        return rootView;
    }

}
