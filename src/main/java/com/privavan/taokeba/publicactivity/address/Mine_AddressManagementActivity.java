/*
 * Shows the current user's saved addresses in a swipe list and reloads them from the server every
 * time the screen resumes. Swiping a row reveals two actions. Edit opens AddressManagementActivity
 * for a result, passing the row's bean and index. Delete posts the row's id and removes the row
 * locally once the server accepts it. The adapter, the network callbacks and the result handler
 * all share userAddressBeanList, so each change mutates that list in place and then notifies the
 * adapter.
 */
package com.privavan.taokeba.publicactivity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.UserAddressBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.adapter.AddressListAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

public class Mine_AddressManagementActivity extends AppCompatActivity implements View.OnClickListener{


    private ImageView iv_foodback;
    private SwipeMenuRecyclerView recyclerView;
    private AddressListAdapter addressListAdapter;
    /**
     * The adapter holds this exact list instance, so the list must be cleared and refilled rather
     * than reassigned, or the adapter would keep showing the old rows.
     */
    private List<UserAddressBean> userAddressBeanList = new ArrayList<>();
    private TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_management_list);
        // The contains check keeps this instance from being added twice to AppActivityManag's
        // shared list.
        if(!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {


        tv_submit = findViewById(R.id.tv_submit);
        iv_foodback = findViewById(R.id.iv_foodback);
        recyclerView = findViewById(R.id.recyclerView);
        // Stops the list from taking part in nested scrolling with an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Right-side swipe menu with an edit and a delete item
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

                SwipeMenuItem updateItem = new SwipeMenuItem(Mine_AddressManagementActivity.this);
                updateItem.setText("修改");
                updateItem.setTextColor(getResources().getColor(R.color.white));
                updateItem.setBackgroundColorResource(R.color.green_a9);
                // Both items use the same fixed width of 180 and fill the row's full height.
                updateItem.setWidth(180);
                updateItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                SwipeMenuItem deleteItem = new SwipeMenuItem(Mine_AddressManagementActivity.this);
                deleteItem.setText("删除");
                deleteItem.setTextColor(getResources().getColor(R.color.white));
                deleteItem.setBackgroundColorResource(R.color.red);
                deleteItem.setWidth(180);
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                // The order of adding sets the menu positions, update at 0 and delete at 1, and
                // the switch in onItemClick relies on those positions.
                rightMenu.addMenuItem(updateItem);
                rightMenu.addMenuItem(deleteItem);

            }
        };
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        // Menu item 0 edits the address, item 1 deletes it
        SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu is closed first so the row snaps back before the edit screen opens or
                // the delete request is sent.
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                int adapterPosition = menuBridge.getAdapterPosition();
                int menuPosition = menuBridge.getPosition();
                switch (menuPosition){
                    case 0:

                        // Request code 2 routes the reply to onActivityResult. The index goes out
                        // as a String, so for the third row it is "2", and Integer.parseInt turns
                        // it back into the row to update.
                        startActivityForResult(new Intent(Mine_AddressManagementActivity.this,AddressManagementActivity.class)
                                .putExtra("bean",userAddressBeanList.get(adapterPosition)).putExtra("index",String.valueOf(adapterPosition)),2);

                        break;
                    case 1:

                        // The id is what the server deletes, and the position is what deleteData
                        // removes from the local list after a success.
                        deleteData(userAddressBeanList.get(adapterPosition).getId(),adapterPosition);

                        break;
                }
            }
        };
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        addressListAdapter = new AddressListAdapter(userAddressBeanList,this);
        recyclerView.setAdapter(addressListAdapter);

        tv_submit.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_foodback:
                finish();
                break;

            case R.id.tv_submit:
                // A new address is started without a request code, so onActivityResult never sees
                // it. The new entry appears through the reload that onResume triggers on return.
                startActivity(new Intent(this,AddressManagementActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here covers the first display and also each return from another screen,
        // including after adding an address.
        postData();
    }

    private void postData() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String signKey = AppUtil.toSign("listUserAddress", timeStamp);
        // All parameters travel in the query string (uid, timestamp and a signature over the
        // action name and timestamp), and no body is sent.
        String url = "listUserAddress.action?uid=" + AppUtil.userId + "&timestamp=" + timeStamp +"&sign=" +signKey;
        OkGo.<String>post(AppUtil.MyURL+url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObj = JSONObject.parseObject(response.body());
                        // Only code "200" replaces the rows. Any other code shows the server's msg
                        // and leaves the current rows untouched.
                        if (jsonObj.getString("code").equals("200")) {
                            JSONArray dataAry =  jsonObj.getJSONArray("data");
                            Gson gson = new Gson();
                            // The fastjson array is turned back into text and parsed by Gson. The
                            // TypeToken supplies the element type List<UserAddressBean>, which a
                            // plain class literal cannot carry.
                            List<UserAddressBean> addressBeanList = gson.fromJson(String.valueOf(dataAry), new TypeToken<List<UserAddressBean>>() {}.getType());
                            userAddressBeanList.clear();
                            userAddressBeanList.addAll(addressBeanList);
                            addressListAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.showMessage(Mine_AddressManagementActivity.this, jsonObj.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request only reaches the base handler, so no message appears
                        // and the list keeps its previous rows.
                        super.onError(response);
                    }
                });
    }


    private void deleteData(String id, int position) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String signKey = AppUtil.toSign("deleteUserAddress", timeStamp);
        String url = "deleteUserAddress.action?uid=" + AppUtil.userId + "&timestamp=" + timeStamp +"&sign=" +signKey;


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        // The id goes in the JSON body as {"id": ...}, while uid, timestamp and sign stay in the
        // query string.
        org.json.JSONObject object = new org.json.JSONObject(params);

        OkGo.<String>post(AppUtil.MyURL+url)
                .tag(this)
                .upJson(object)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObj = JSONObject.parseObject(response.body());
                        if (jsonObj.getString("code").equals("200")) {
                            // The position is the one captured when the menu was tapped, and it is
                            // used to drop the row without reloading the whole list.
                            userAddressBeanList.remove(position);
                            addressListAdapter.notifyDataSetChanged();
                            PromptDialog promptDialog = new PromptDialog(Mine_AddressManagementActivity.this);
                            promptDialog.showSuccess("删除成功");
                        }else if (jsonObj.getString("code").equals("203")){
                            // The address is still referenced by an order
                            ToastUtils.showMessage(Mine_AddressManagementActivity.this, "收货地址有关联的订单，无法删除");
                        }else {
                            PromptDialog promptDialog = new PromptDialog(Mine_AddressManagementActivity.this);
                            promptDialog.showWarn(jsonObj.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showMessage(Mine_AddressManagementActivity.this, "请检查您的网络....");
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Result code 10 means the edit screen returned an updated bean under "useraddress"
            // together with the "index" sent at launch. Five fields are copied onto the existing
            // bean instead of replacing it, so its id and any other loaded fields stay as they
            // were. Any other result code is ignored.
            case 2:
                switch (resultCode){
                    case 10:
                        UserAddressBean bean = (UserAddressBean) data.getSerializableExtra("useraddress");
                        userAddressBeanList.get(Integer.parseInt(data.getStringExtra("index"))).setAddress(bean.getAddress());
                        userAddressBeanList.get(Integer.parseInt(data.getStringExtra("index"))).setCity(bean.getCity());
                        userAddressBeanList.get(Integer.parseInt(data.getStringExtra("index"))).setMobile(bean.getMobile());
                        userAddressBeanList.get(Integer.parseInt(data.getStringExtra("index"))).setName(bean.getName());
                        userAddressBeanList.get(Integer.parseInt(data.getStringExtra("index"))).setProvince(bean.getProvince());
                        addressListAdapter.notifyDataSetChanged();
                        PromptDialog promptDialog = new PromptDialog(Mine_AddressManagementActivity.this);
                        promptDialog.showSuccess("修改成功");
                        break;
                }
                break;
        }
    }
}
