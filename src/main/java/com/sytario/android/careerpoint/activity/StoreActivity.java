/*
 * Shows partner store packages in a grid. onCreate sets up the buttons and a landscape
 * orientation, then starts the GetPartnerPackageListsMethods request with this activity. When the
 * response arrives in onDataResponseFromService, a JSON array is parsed into
 * GetPartnerPackageListsPOJO objects and populateView binds their image values, padded with blank
 * cells, to a StoreAdapter. A JSON object response is only printed, and an error callback leaves
 * the grid empty. Tapping any cell opens StoreDetailActivity.
 */
package com.sytario.android.careerpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.StoreAdapter;
import com.sytario.android.careerpoint.servicepojo.GetPartnerPackageListsPOJO;
import com.sytario.android.careerpoint.services.GetPartnerPackageListsMethods;
import com.sytario.android.utils.JsonUtils;

import java.util.ArrayList;

public class StoreActivity extends  ParentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private StoreAdapter adapter;
	private Button backButton;
	private Button buyButton;
	private GridView mGridView;
	/**
	 * The image strings shown by the grid, including "" entries that pad it into whole rows.
	 */
	private ArrayList<String> mList;
	
	private ArrayList<GetPartnerPackageListsPOJO> mServiceList;
	
	
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.partner_store_screen);
		
		backButton = (Button) findViewById(R.id.partner_store_back_button);
		backButton.setOnClickListener(this);
		buyButton = (Button) findViewById(R.id.partner_store_buy_button);
		buyButton.setOnClickListener(this);
		
		// 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, which fixes the store in landscape.
		setRequestedOrientation(0);
		
		mGridView = (GridView) findViewById(R.id.store_gridview);
		
		mList = new ArrayList<String>();
		
		mGridView.setOnItemClickListener(this);
		
		GetPartnerPackageListsMethods getPartnerPackageListsMethodsService = new GetPartnerPackageListsMethods();
		// The grid is built later, when the response reaches onDataResponseFromService, not in
		// onCreate.
		getPartnerPackageListsMethodsService.init(this, this);
		
	}
	
	
	/**
	 * Requires mServiceList to be filled first. It appends to mList, which is created once in
	 * onCreate. Example: 7 packages give 12 cells (5 blank), 14 give 16 (2 blank), and 16 give
	 * exactly 16.
	 */
	private void populateView() {
		
		int count, cellCount, size;
		
		size = mServiceList.size();
		
		// Pad the grid to at least 12 cells and to a full row of 4
		if (size < 12)
			cellCount = 12;
		else if (size % 4 == 0)
			cellCount = size;
		else
			cellCount = ((size / 4) + 1) * 4;
			
		for (count = 0; count < cellCount; count++) {
			if (count < size) {
				// Only each package's image value reaches the grid; the other parsed fields stay
				// in mServiceList.
				mList.add(mServiceList.get(count).getPackageImage());
				
			} else {
			mList.add("");
			
			}

		}
		
		adapter = new StoreAdapter(this, mList);
		mGridView.setAdapter(adapter);
		
	}
	
	@Override
	public void onDataResponseFromService(RequestData requestDataObj) {

		// Each response replaces the list of parsed packages.
		mServiceList =  new ArrayList<GetPartnerPackageListsPOJO>();
		JsonUtils jsonUtilObj = new JsonUtils(requestDataObj.responseData.toString());
	

		// A single JSON object is logged only; no grid is built for it.
		if(jsonUtilObj.getType()==JsonUtils.JSON_OBJ_OR_ARRY.Json_Obj_gson) {

			JsonObject jsonObj = jsonUtilObj.getJsonObject();

			System.out.println("!!!!response " + jsonObj.toString());


		}

		else if(jsonUtilObj.getType()==JsonUtils.JSON_OBJ_OR_ARRY.Json_Arr_gson) {

			JsonArray jsonArr = jsonUtilObj.getJsonArray();

			for (int count = 0; count < jsonArr.size(); count++) {

				JsonObject jsonOBJInside = jsonArr.get(count).getAsJsonObject();

				// Each field is read with get(...).getAsString(), so a missing key or JSON null
				// stops parsing of the whole response with an exception.
				String    packageId = jsonOBJInside.get("package_id").getAsString();
				String    packageTitle = jsonOBJInside.get("package_title").getAsString();
				String    gradeId = jsonOBJInside.get("grade_id").getAsString();
				String    gradeName = jsonOBJInside.get("grade_name").getAsString();
				String    packageKeyFeatures = jsonOBJInside.get("package_key_features").getAsString();
				String    packageImage =  jsonOBJInside.get("package_image").getAsString();
				String    packageAuthor = jsonOBJInside.get("package_author").getAsString();
				String	  packagePublisher =    jsonOBJInside.get("package_publisher").getAsString();
				String	  price =jsonOBJInside.get("price").getAsString();



				mServiceList.add(new GetPartnerPackageListsPOJO(packageId,
						packageTitle,
						gradeId,
						gradeName,
						packageKeyFeatures,
						packageImage,
						packageAuthor,
						packagePublisher,
						price
						));

			}
			
			// Called once, after every array element has been parsed.
			populateView();

			System.out.println("!!!!response " + jsonArr.toString());

		}



	}

	/**
	 * Errors are ignored, so the grid stays empty and no message is shown.
	 */
	@Override
	public void onErrorServiceCallback(RequestData requestDataObj) {

	}
	
	

	@Override
	public void onClick(View v) {
		
		// Only the back button is handled; clicks on the buy button do nothing.
		if (v == backButton)
			onBackPressed();
	}



	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	// No extras are sent, so the detail screen does not know which cell was tapped; blank padding
	// cells open it as well.
	Intent storeDetailIntent = new Intent(this, StoreDetailActivity.class);	
	startActivity(storeDetailIntent);
	
	}

}
