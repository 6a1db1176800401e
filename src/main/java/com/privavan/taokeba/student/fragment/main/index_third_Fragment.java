package com.privavan.taokeba.student.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.MyGrowthTreeBean;
import com.privavan.taokeba.login.LoginActivity;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.DeviceUtils;
import com.privavan.taokeba.myutil.FullyLinearLayoutManager;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.view.DotsView;
import com.privavan.taokeba.myutil.view.WaterContainer;
import com.privavan.taokeba.myutil.view.WaterView;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.czs.CZSRuleActivity;
import com.privavan.taokeba.student.activity.czs.FriendsHomeActivity;
import com.privavan.taokeba.student.activity.czs.GrowthMapActivity;
import com.privavan.taokeba.student.activity.mine.Mine_messageActivity;
import com.privavan.taokeba.student.adapter.CZSJlListAdapter;
import com.privavan.taokeba.student.adapter.CZSRankingListAdapter;
import com.privavan.taokeba.student.adapter.GrowthTreePagerAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.leefeng.promptlibrary.PromptDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 成长树
 */

public class index_third_Fragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View view;
    private TextView tv_myLevel, tv_nextlevel, tv_basecoursenum, tv_specialtycoursenum, tv_practicecoursenum, tv_growth, tv_gologin, tv_cancal, tv_course_name, tv_mygrowth, tv_nextlevelgrowth;
    private ImageView img_growthmap, img_czs_rule, img_userhead, img_tree_down;
    private DotsView mDotsView;
    private ViewPager viewPager;
    private GrowthTreePagerAdapter growthTreePagerAdapter;
    private ProgressBar mProgressBar;
    private PopupWindow pop;
    private RelativeLayout rl_message;

    public WaterContainer rl_watercontainer;


    private FragmentManager fragmentManager;
    public boolean initType = false;
    private List<Rect> rectList = new ArrayList<>();
    private boolean init = true;

    private CZSRankingListAdapter czsRankingListAdapter;//排行榜适配器
    private SwipeMenuRecyclerView recyclerView, recyclerview_jilu;//排行榜,成长记录
    private MyGrowthTreeBean myGrowthTreeBean = null;

    private Badge bdage;
    private String userdata = "";
    private JSONObject userjson;
    private List<MyGrowthTreeBean.GrowthHistoryList> growthHistoryLists = new ArrayList<>();
    public static String courseId = "";
    private CZSJlListAdapter czsJlListAdapter;
    private String cname;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_third, container, false);
        initView(view);
        EventBus.getDefault().register(this);
        return view;

    }


    private void initData() {
        userdata = Hawk.get("usersession");
        if (!StringUtils.isEmpty(userdata)) {
            userjson = JSONObject.parseObject(userdata);
            Glide.with(getActivity()).load(userjson.getString("headimgPath")).apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.noimage)).into(img_userhead);
            posttreeData();
        }
    }

    //初始化能量流动的小球
    private void initNengLiangBall() {
        rl_watercontainer.removeAllViews();

        int[] dimens = DeviceUtils.getRealScreenSize(getActivity());
        int width = dimens[0]; //屏幕宽

        Rect r = new Rect();
        r.left = (int) (width / 2 - DeviceUtils.dpToPixel(getContext(), 45));
        r.top = (int) DeviceUtils.dpToPixel(getContext(), 100);
        r.right = r.left + (int) DeviceUtils.dpToPixel(getContext(), 45);
        r.bottom = r.top + (int) DeviceUtils.dpToPixel(getContext(), 78);
        rectList.add(r);


        int tries = 0;//本次位置已重新生成的次数
        for (int i = 0; i < myGrowthTreeBean.getGrowthList().size(); i++) {
            boolean isIntersect = true;
            int x = getRandomInt(width - (int) DeviceUtils.dpToPixel(getContext(), 60));//横坐标范围
            int y = getRandomInt((int) DeviceUtils.dpToPixel(getContext(), 100));//纵坐标范围
            int y2 = y - 50;
            if (y2 < 40) {
                i--;
                continue;
            }

            Rect r2 = new Rect();
            r2.left = x;
            r2.top = y;
            int width2 = (int) DeviceUtils.dpToPixel(getContext(), 45);
            int height2 = (int) DeviceUtils.dpToPixel(getContext(), 45);
            r2.right = r2.left + width2;
            r2.bottom = r2.top + height2;
            if (rectList.size() > 0) {
                for (int j = 0; j < rectList.size(); j++) {
                    if (Rect.intersects(r2, rectList.get(j))) {//如果相交
                        isIntersect = false;
                        break;
                    } else {
                        isIntersect = true;
                    }
                }
                if (!isIntersect && ++tries < 1000) {//如果相交，则重新生成本次位置（空位不够时不再找，重叠放下）
                    i--;
                    continue;
                } else {
                    tries = 0;
                    rectList.add(r2);
                }
            } else {
                rectList.add(r2);
            }
            rl_watercontainer.removeAllViews();
            addChildView(myGrowthTreeBean.getGrowthList().get(i).getAmount(), myGrowthTreeBean.getGrowthList().get(i).getId(), getActivity(), rl_watercontainer, Integer.parseInt(myGrowthTreeBean.getGrowthList().get(i).getId()), x, y, myGrowthTreeBean.getGrowthList().get(i).getNote());
        }

    }


    private void initView(View view) {
        fragmentManager = getActivity().getSupportFragmentManager();
        tv_course_name = view.findViewById(R.id.tv_course_name);

        bdage = new QBadgeView(getActivity()).bindTarget(view.findViewById(R.id.bdage));
        bdage.setBadgeTextSize(8, true);

        tv_myLevel = view.findViewById(R.id.tv_myLevel);
        tv_nextlevel = view.findViewById(R.id.tv_nextlevel);
        tv_basecoursenum = view.findViewById(R.id.tv_basecoursenum);
        tv_specialtycoursenum = view.findViewById(R.id.tv_specialtycoursenum);
        tv_practicecoursenum = view.findViewById(R.id.tv_practicecoursenum);
        tv_mygrowth = view.findViewById(R.id.tv_mygrowth);
        tv_nextlevelgrowth = view.findViewById(R.id.tv_nextlevelgrowth);

        tv_growth = view.findViewById(R.id.tv_growth);
        img_growthmap = view.findViewById(R.id.img_growthmap);
        mDotsView = view.findViewById(R.id.dotsview_main);
        img_czs_rule = view.findViewById(R.id.img_czs_rule);
        viewPager = view.findViewById(R.id.viewPage);
        mProgressBar = view.findViewById(R.id.progressbar);
        img_userhead = view.findViewById(R.id.img_userhead);
        rl_watercontainer = view.findViewById(R.id.rl_watercontainer);
        recyclerView = view.findViewById(R.id.recyclerView);
        rl_message = view.findViewById(R.id.rl_message);
        recyclerview_jilu = view.findViewById(R.id.recyclerview_jilu);
        img_tree_down = view.findViewById(R.id.img_tree_down);

        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        recyclerview_jilu.setNestedScrollingEnabled(false);
        recyclerview_jilu.setLayoutManager(fullyLinearLayoutManager);
        recyclerview_jilu.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        czsJlListAdapter = new CZSJlListAdapter(growthHistoryLists, getContext());
        recyclerview_jilu.setAdapter(czsJlListAdapter);

        FullyLinearLayoutManager fullyLinearLayoutManager2 = new FullyLinearLayoutManager(getActivity());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(fullyLinearLayoutManager2);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        viewPager.setOnPageChangeListener(this);
        img_czs_rule.setOnClickListener(this);
        img_growthmap.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        img_tree_down.setOnClickListener(this);

        //排行榜点击事件
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(getActivity(), FriendsHomeActivity.class);
                intent.putExtra("friendUserId", myGrowthTreeBean.getClassesGrowthList().get(viewPager.getCurrentItem()).getClassmateList().get(position).getId());
                intent.putExtra("headimg", myGrowthTreeBean.getClassesGrowthList().get(viewPager.getCurrentItem()).getClassmateList().get(position).getHeadimgPath());
                intent.putExtra("meheadimg", userjson.getString("headimgPath"));
                intent.putExtra("classid", myGrowthTreeBean.getClassesGrowthList().get(viewPager.getCurrentItem()).getClasseId());
                intent.putExtra("name", cname);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_czs_rule:
                startActivity(new Intent(getContext(), CZSRuleActivity.class));
                break;
            case R.id.img_growthmap:
                startActivity(new Intent(getActivity(), GrowthMapActivity.class).putExtra("classid", courseId));
                break;
            case R.id.rl_message://消息通知
                if (!StringUtils.isEmpty(AppUtil.userId)) {
                    startActivity(new Intent(getActivity(), Mine_messageActivity.class));
                } else {
                    showNoLogin();
                }
                break;
            case R.id.img_tree_down:
                if (recyclerview_jilu.getVisibility() == View.GONE) {
                    recyclerview_jilu.setVisibility(View.VISIBLE);
                    growthHistoryLists.clear();
                    if (myGrowthTreeBean != null) {
                        growthHistoryLists.addAll(myGrowthTreeBean.getGrowthHistoryList());
                    }
                    czsJlListAdapter.notifyDataSetChanged();
                } else {
                    recyclerview_jilu.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {
        mDotsView.selectDot(i);
        courseId = myGrowthTreeBean.getClassesGrowthList().get(i).getCourseId();
    }

    @Override
    public void onPageSelected(int i) {
        tv_course_name.setText(myGrowthTreeBean.getClassesGrowthList().get(i).getCourseName());
        cname = myGrowthTreeBean.getClassesGrowthList().get(i).getCourseName();
        czsRankingListAdapter.list_tkb = myGrowthTreeBean.getClassesGrowthList().get(i).getClassmateList();
        czsRankingListAdapter.notifyDataSetChanged();

        int bili_JD = (int) ((Double.parseDouble(myGrowthTreeBean.getClassesGrowthList().get(i).getGrowth()) / 120) * 100);
        tv_growth.setText("成长值：" + myGrowthTreeBean.getClassesGrowthList().get(i).getGrowth() + "/" + 120 + " (" + bili_JD + "%)");
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void addChildView(final String text, final String growid, final Context context, final WaterContainer relative, final int index, final int posx, final int posy, final String name) {
        relative.postDelayed(new Runnable() {
            @Override
            public void run() {
                int width = (int) DeviceUtils.dpToPixel(context, 60);
                int height = (int) DeviceUtils.dpToPixel(context, 100);
                ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(width, height);
                final WaterView waterView = new WaterView(context, "", name);
                waterView.setPosition(index, posx, posy);
                waterView.setLayoutParams(layout);
                waterView.growindex = growid;
                waterView.text = text;
                relative.setChildPosition(posx, posy);
                relative.addView(waterView);
                waterView.setViewClick(new WaterView.ViewClick() {
                    @Override
                    public void onClick() {
                        relative.removeAllViews();
                        initType = false;
                        onResume();
                    }
                });
            }
        }, 300);
    }


    private int getRandomInt(int max) {
        return new Random().nextInt(max);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            postNotReadData();
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(String msg) {
        if (msg.equals("refresh")) {
            posttreeData();
        }
    }

    public void posttreeData() {
        if (!Hawk.contains("usersession")) {
            showNoLogin();
            return;
        }
        String times = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("viewMyGrowthTree", times);
        String posturl = "viewMyGrowthTree.action?uid=" + AppUtil.userId + "&timestamp=" + times + "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + posturl).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) {
                    Gson gson = new Gson();
                    if (myGrowthTreeBean == null) {
                        myGrowthTreeBean = gson.fromJson(jsonObject.getString("data"), MyGrowthTreeBean.class);
                        tv_course_name.setText(myGrowthTreeBean.getClassesGrowthList().get(0).getCourseName());
                        cname = myGrowthTreeBean.getClassesGrowthList().get(0).getCourseName();
                        tv_myLevel.setText("LV." + myGrowthTreeBean.getMyLevel());
                        tv_nextlevel.setText("LV." + (Integer.parseInt(myGrowthTreeBean.getMyLevel()) + 1));
                        tv_basecoursenum.setText(myGrowthTreeBean.getBaseCourseNum());
                        tv_specialtycoursenum.setText(myGrowthTreeBean.getSpecialtyCourseNum());
                        tv_practicecoursenum.setText(myGrowthTreeBean.getPracticeCourseNum());
                        tv_mygrowth.setText(myGrowthTreeBean.getMyGrowth());
                        tv_nextlevelgrowth.setText(myGrowthTreeBean.getNextLevelGrowth());

                        int bili_JD = (int) ((Double.parseDouble(myGrowthTreeBean.getClassesGrowthList().get(0).getGrowth()) / 120) * 100);
                        tv_growth.setText("成长值：" + myGrowthTreeBean.getClassesGrowthList().get(0).getGrowth() + "/" + 120 + " (" + bili_JD + "%)");
                        mProgressBar.setMax(Integer.parseInt(myGrowthTreeBean.getNextLevelGrowth()));
                        mProgressBar.setProgress(Integer.parseInt(myGrowthTreeBean.getMyGrowth()));

                        growthTreePagerAdapter = new GrowthTreePagerAdapter(getChildFragmentManager(), myGrowthTreeBean.getClassesGrowthList());
                        viewPager.setAdapter(growthTreePagerAdapter);
                        growthTreePagerAdapter.notifyDataSetChanged();

                        mDotsView.setDotRessource(R.drawable.shape_selected, R.drawable.shape_noraml_9e);
                        mDotsView.setNumberOfPage(myGrowthTreeBean.getClassesGrowthList().size());
                        mDotsView.selectDot(0);
                        courseId = myGrowthTreeBean.getClassesGrowthList().get(0).getCourseId();

                        czsRankingListAdapter = new CZSRankingListAdapter(myGrowthTreeBean.getClassesGrowthList().get(0).getClassmateList(), getContext());
                        recyclerView.setAdapter(czsRankingListAdapter);

                        initNengLiangBall();


                    } else {
                        List<MyGrowthTreeBean.GlassesGrowthList> classes = myGrowthTreeBean.getClassesGrowthList();//适配器持有的班级列表
                        myGrowthTreeBean = gson.fromJson(jsonObject.getString("data"), MyGrowthTreeBean.class);
                        classes.clear();
                        classes.addAll(myGrowthTreeBean.getClassesGrowthList());

                        growthTreePagerAdapter.setrefresh("refresh");
                        mDotsView.setNumberOfPage(classes.size());
                        mDotsView.selectDot(viewPager.getCurrentItem());
                        czsRankingListAdapter.list_tkb = myGrowthTreeBean.getClassesGrowthList().get(viewPager.getCurrentItem()).getClassmateList();
                        czsRankingListAdapter.notifyDataSetChanged();
                        rectList.clear();
                        initNengLiangBall();
                        tv_nextlevelgrowth.setText(myGrowthTreeBean.getNextLevelGrowth());
                        tv_mygrowth.setText(myGrowthTreeBean.getMyGrowth());
                        int bili_JD = (int) ((Double.parseDouble(myGrowthTreeBean.getClassesGrowthList().get(viewPager.getCurrentItem()).getGrowth()) / 120) * 100);
                        tv_growth.setText("成长值：" + myGrowthTreeBean.getClassesGrowthList().get(viewPager.getCurrentItem()).getGrowth() + "/" + 120 + " (" + bili_JD + "%)");
                        mProgressBar.setMax(Integer.parseInt(myGrowthTreeBean.getNextLevelGrowth()));
                        mProgressBar.setProgress(Integer.parseInt(myGrowthTreeBean.getMyGrowth()));
                        tv_myLevel.setText("LV." + myGrowthTreeBean.getMyLevel());
                        tv_nextlevel.setText("LV." + (Integer.parseInt(myGrowthTreeBean.getMyLevel()) + 1));
                    }
                } else if (jsonObject.getString("code").equals("202")) {
                    PromptDialog promptDialog = new PromptDialog(getActivity());
                    promptDialog.showWarn(jsonObject.getString("msg"));
                    ((MainActivity) getActivity()).setSameColor();
                    ((MainActivity) getActivity()).iv_two.setImageResource(R.mipmap.main_icon_tkb_down);
                    ((MainActivity) getActivity()).tv_two.setTextColor(getResources().getColor(R.color.noraml_green));
                    ((MainActivity) getActivity()).switchContent(((MainActivity) getActivity()).fragment2, "fragment2");
                    ((MainActivity) getActivity()).mContentFragment = "fragment2";
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });

    }

    public void showNoLogin() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_login_toast, null);
        tv_cancal = view.findViewById(R.id.tv_cancal);
        tv_gologin = view.findViewById(R.id.tv_gologin);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(false);
        pop.setAnimationStyle(R.style.popdanrudanchu);
        pop.showAtLocation(this.view, Gravity.CENTER, 0, 0);
        pop.update();

        tv_gologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ((MainActivity) getActivity()).switchContent(((MainActivity) getActivity()).fragment1, "fragment1");
            }
        });
    }

    private void postNotReadData() {
        String times = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("userNotReadMessagesNum", times);
        OkGo.<String>post(AppUtil.MyURL + "userNotReadMessagesNum.action?uid=" + AppUtil.userId + "&timestamp=" + times + "&sign=" + sign).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")) {
                            if (!StringUtils.isEmpty(jsonObject.getJSONObject("data").getString("notReadMessagesNum")) && !jsonObject.getJSONObject("data").getString("notReadMessagesNum").equals("0")) {
                                bdage.setBadgeText(jsonObject.getJSONObject("data").getString("notReadMessagesNum"));
                            } else {
                                bdage.hide(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        postNotReadData();


        if (!initType) {
            initData();
        }
        initType = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OkGo.getInstance().cancelTag(this);
    }
}
