/*
 * Binds each course section into a row that shows its title, a learned badge for students, and a
 * row of resource tags built from the section's string flags. Tapping a row posts a MessageEvent,
 * which every registered instance (this one included) answers by clearing its own highlight, and
 * then highlights the tapped row, so one row stays highlighted across lists. Tapping a tag either
 * opens ExpanreadActivity or posts viewCourseWare.action, and the reply drives a document
 * preview/download dialog or a popup list of videos. Opening a resource that way also posts
 * hasReadCourseWare.action. The host context is cast to CourseDetailActivity throughout, so the
 * adapter works only inside that activity.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.ChapterBean;
import com.privavan.taokeba.bean.MessageEvent;
import com.privavan.taokeba.bean.WKvideoBean;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.activity.tkb.ExpanreadActivity;
import com.privavan.taokeba.student.activity.tkb.ShowActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TKBMyCourseChapterItemAdapter extends RecyclerView.Adapter<TKBMyCourseChapterItemAdapter.ViewHolder> {

    /**
     * Only compared with "FindCourse" during binding; the chapterIndex constructor leaves it null,
     * which makes that comparison false.
     */
    private String type;
    public List<ChapterBean.Sections> list_tkb;
    private Context mContext;
    /**
     * Set only by the first constructor; the type constructor leaves it at -1.
     */
    public int chapterIndex = -1;

    /**
     * Registers with EventBus at once, so the instance receives row-click events even before the
     * attach listener in onAttachedToRecyclerView is installed.
     */
    public TKBMyCourseChapterItemAdapter(List<ChapterBean.Sections> list_tkb, Context mContext,int chapterIndex) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
        this.chapterIndex = chapterIndex;
        EventBus.getDefault().register(this);//订阅
    }


    /**
     * Same as the other constructor but records type; passing "FindCourse" hides the learned badge
     * on every row.
     */
    public TKBMyCourseChapterItemAdapter(List<ChapterBean.Sections> list_tkb, Context mContext,String type ) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
        this.type = type;
        EventBus.getDefault().register(this);//订阅
    }


    /**
     * Adapter position of the highlighted row, or -1 for none; reset to -1 by messageEventBus
     * whenever a row in any registered instance is tapped.
     */
    private int selposition = -1;
    /**
     * 设置选中的条目并刷新
     *
     * @param position 选中的条目的位置，-1 表示不选中
     */
    public void sel(int position) {
        selposition = position;
        // Rebinds every row, so the previous highlight is cleared as well as the new one drawn.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //列表离开界面（页面销毁）时解除订阅，重新显示时再订阅
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(TKBMyCourseChapterItemAdapter.this)) {
                    EventBus.getDefault().register(TKBMyCourseChapterItemAdapter.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(TKBMyCourseChapterItemAdapter.this);
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);//解除订阅
    }

    /**
     * 创建新的View，被LayoutManager所调用
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView adds the item view itself.
        View ret = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_tkb_mycourse_chapter_item, parent, false);
        return new ViewHolder(ret);
    }


    /**
     * 将数据与界面进行绑定的操作
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // First visibility pass only; the type/loginType/hasRead check further down sets the final
        // state.
        if(!StringUtils.isEmpty(AppUtil.loginType) && AppUtil.loginType.equals("teacher")){
            viewHolder.ll_studen_read.setVisibility(View.GONE);
        }else{
            viewHolder.ll_studen_read.setVisibility(View.VISIBLE);
        }


        // Reset to white before checking selection because holders are recycled: a holder reused
        // from a highlighted position would otherwise keep the green colours.
        viewHolder.ll_main.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        viewHolder.view_sel.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        if (selposition >= 0) {
            if (selposition == position) {
                viewHolder.ll_main.setBackgroundColor(mContext.getResources().getColor(R.color.greenff));
                viewHolder.view_sel.setBackgroundColor(mContext.getResources().getColor(R.color.green_a1));
            }
        }


        // Posts before selecting. A MAIN-mode subscriber posted from the main thread runs
        // synchronously, so every instance, this one included, first clears to -1, and then
        // sel(position) highlights this row.
        viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent());
                //属性选择
                sel(position);
            }
        });

        viewHolder.tv_title.setText(list_tkb.get(position).getNameDto());

        // Final badge rule: hidden in "FindCourse" mode or for teachers. Otherwise the learned
        // text and icon show only when hasRead is the string "true".
        if("FindCourse".equals(type) || AppUtil.loginType.equals("teacher") ){
            viewHolder.ll_studen_read.setVisibility(View.GONE);
        }else{
            //学生端已学了什么东西
            if (list_tkb.get(position).getHasRead().equals("true")) {
                viewHolder.ll_studen_read.setVisibility(View.VISIBLE);
                viewHolder.tv_has_read.setText("已学");
                viewHolder.img_has_read.setImageResource(R.mipmap.icon_chapter_success);
            } else {
                viewHolder.ll_studen_read.setVisibility(View.GONE);
            }
        }

        // Tags are added in a fixed order: PPT, case, video, expand reading. For example, hasPpt
        // "true" and hasVideo "true" give ["PPT课件", "微课视频"], and no true flags give an empty tag
        // row. Flags are compared as strings, so any value other than "true" counts as absent.
        List<String> list = new ArrayList<>();
        if (list_tkb.get(position).getHasPpt().equals("true")) {
            list.add("PPT课件");
        }
        if (list_tkb.get(position).getHasCase().equals("true")) {
            list.add("在线案例");
        }
        if (list_tkb.get(position).getHasVideo().equals("true")) {
            list.add("微课视频");
        }
        if (list_tkb.get(position).getHasExpand().equals("true")) {
            list.add("拓展阅读");
        }

        String[] s = new String[list.size()];
        list.toArray(s);

        // Passes the id, isOpen and name, so tag clicks can gate the section, request its resource
        // and title its video.
        String sectionId = list_tkb.get(position).getId();
        viewHolder.initFl_type(s, sectionId, list_tkb.get(position).getIsOpen(),list_tkb.get(position).getNameDto());



    }


    /**
     * 获取集合数量
     */
    @Override
    public int getItemCount() {
        return list_tkb.size();
    }


    /**
     * Non-static, so tag handlers can reach list_tkb, posthasRead and the popup fields the holders
     * share on the outer adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TagFlowLayout fl_type;
        public View view;
        /**
         * Shadows the adapter's mContext; taken from the item view, which was inflated with the
         * parent list's context.
         */
        private Context mContext;
        private LinearLayout ll_main ,ll_studen_read;
        private TextView tv_title;
        private TextView tv_has_read;
        private ImageView img_has_read;
        private View view_sel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            mContext = itemView.getContext();
            fl_type = view.findViewById(R.id.fl_type);
            ll_main = view.findViewById(R.id.ll_main);
            tv_has_read = view.findViewById(R.id.tv_has_read);
            tv_title = view.findViewById(R.id.tv_title);
            img_has_read = view.findViewById(R.id.img_has_read);
            view_sel = view.findViewById(R.id.view_sel);
            ll_studen_read = view.findViewById(R.id.ll_studen_read);

        }



        /**
         * Rebuilds the tag adapter and click listener on every bind, so a recycled holder acts on
         * the section it currently shows. The label text is also the action key, so these strings
         * must match the ones added in onBindViewHolder.
         */
        private void initFl_type(final String[] mVals, final String sectionId,final String isOpen,final String name) {
            final LayoutInflater mInflater = LayoutInflater.from(view.getContext());
            fl_type.setAdapter(new TagAdapter<String>(mVals) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv, fl_type, false);
                    tv.setText(s);
                    return tv;
                }
            });

            fl_type.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    //未购买章节不可看子项中容器

                    if("false".equals(isOpen)  ){
                        if( ((CourseDetailActivity)mContext).hasBuy.equals("false")){
                            showtip();
                            return true;
                        }
                    }

                    List<String> list = Arrays.asList(mVals);
                    // PPT: swaps the host's header container to its web view, then requests the
                    // courseware with type "1".
                    if (list.get(position).equals("PPT课件")) {
                        ((CourseDetailActivity)mContext).fl_head.removeAllViews();
                        ((CourseDetailActivity)mContext).fl_head.addView(((CourseDetailActivity)mContext).web_view);
                        postData(sectionId, "1", "PPT课件");
                    } else if (list.get(position).equals("在线案例")) {
                        Intent intent = new Intent(view.getContext(), ExpanreadActivity.class);
                        intent.putExtra("sectionId", sectionId);
                        intent.putExtra("courseName", ((CourseDetailActivity)mContext).courseName);
                        intent.putExtra("type", "2");
                        view.getContext().startActivity(intent);
                    } else if (list.get(position).equals("拓展阅读")) {
                        Intent intent = new Intent(view.getContext(), ExpanreadActivity.class);
                        intent.putExtra("sectionId", sectionId);
                        intent.putExtra("courseName", ((CourseDetailActivity)mContext).courseName);
                        intent.putExtra("type", "4");
                        view.getContext().startActivity(intent);

                        postData(sectionId, "4", "");
                    } else if (list.get(position).equals("微课视频")) {
                        ((CourseDetailActivity)mContext).chapterBean = list_tkb.get(0);
                        postData(sectionId, "3", name);
                    }

                    return true;
                }
            });


            fl_type.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                }
            });

        }

        /**
         * Sends sectionId and type both as form params and as a JSON body. The query string
         * carries uid, the timestamp and a sign computed from the action name and that same
         * timestamp. title is used only by the video branch.
         */
        private void postData(final String sectionId, final String type,final String title) {

            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = AppUtil.toSign("viewCourseWare", timestamp);
            Map<String, Object> map = new HashMap();
            map.put("sectionId", sectionId);
            map.put("type", type);
            // Built with org.json, while the reply and posthasRead use fastjson objects.
            org.json.JSONObject jobj = new org.json.JSONObject(map);
            String url = "viewCourseWare.action" + "?uid=" +
                    AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
            PostRequest<String> request = OkGo.<String>post(AppUtil.MyURL + url)//
                    .tag(this)
                    .params("sectionId", sectionId)
                    .params("type", type)
                    .upJson(jobj);

            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    JSONObject jsonObject1 = JSONObject.parseObject(response.body());
                    String Code = jsonObject1.getString("code");
                    // Only code "200" is handled, and data.type in the reply, not the requested
                    // type, picks the branch.
                    if (Code.equals("200")) {
                        if(jsonObject1.getJSONObject("data").getString("type").equals("1") || jsonObject1.getJSONObject("data").getString("type").equals("2")   ){
                            // Types 1 and 2 use only the first entry of expandList; a missing or
                            // empty url does nothing.
                            if (!jsonObject1.getJSONObject("data").getJSONArray("expandList").
                                    getJSONObject(0).containsKey("url")) {
                                //没有资源地址，不处理
                            } else {

                                final String url = jsonObject1.getJSONObject("data").getJSONArray("expandList").
                                        getJSONObject(0).getString("url");
                                if (StringUtils.isEmpty(url)) {
                                    //资源地址为空，不处理
                                } else {
                                    // Chooses by the url's ending. For example, "x/a.pdf" ends in
                                    // "pdf" and gets the dialog, while "x/a.mp4" matches none and
                                    // goes straight to download.
                                    if (url.substring(url.length() - 4, url.length()).equals("pptx")
                                            || url.substring(url.length() - 3, url.length()).equals("ppt")
                                            || url.substring(url.length() - 3, url.length()).equals("doc")
                                            || url.substring(url.length() - 4, url.length()).equals("docx")
                                            || url.substring(url.length() - 3, url.length()).equals("pdf")
                                    ) {
                                        // The first button (labelled 取消) downloads through the
                                        // host and marks the item read. The second opens
                                        // ShowActivity to preview the url, which also marks it
                                        // read.
                                        PromptButton pre_logout = new PromptButton("取消", new PromptButtonListener() {
                                            @Override
                                            public void onClick(PromptButton promptButton) {
                                                //下载
                                                ((CourseDetailActivity)mContext).down(url);
                                                posthasRead(jsonObject1.getJSONObject("data").getJSONArray("expandList").getJSONObject(0).getString("id"));
                                            }
                                        });

                                        PromptButton PButton2 = new PromptButton("确定", new PromptButtonListener() {
                                            @Override
                                            public void onClick(PromptButton button) {
                                                //进入预览
                                                Intent intent = new Intent(mContext, ShowActivity.class);
                                                intent.putExtra("url", url);
                                                //预览就是已学
                                                posthasRead(jsonObject1.getJSONObject("data").getJSONArray("expandList").getJSONObject(0).getString("id"));
                                                mContext.startActivity(intent);
                                            }
                                        });
                                        PButton2.setFocusBacColor(Color.parseColor("#FAFAD2"));
                                        new PromptDialog((CourseDetailActivity) mContext)
                                                .showWarnAlert("是否全屏展示？", pre_logout, PButton2);
                                    } else {

                                        //下载
                                        ((CourseDetailActivity)mContext).down(url);
                                        posthasRead(jsonObject1.getJSONObject("data").getJSONArray("expandList").getJSONObject(0).getString("id"));

                                    }

                                }

                            }
                        }else if(jsonObject1.getJSONObject("data").getString("type").equals("3")){
                            // expandList is turned back into a string and parsed by Gson into
                            // WKvideoBean objects. wKvideoBeanList is refilled, so the item-click
                            // handler below reads the same items the popup adapter shows.
                            Gson gson = new Gson();
                            List<WKvideoBean> list = gson.fromJson(String.valueOf(jsonObject1.getJSONObject("data").getString("expandList"))
                                    , new TypeToken<List<WKvideoBean>>() {
                                    }.getType());
                            wKvideoBeanList.clear();
                            wKvideoBeanList.addAll(list);

                            // A new full-screen popup is built for each response and stored in the
                            // shared field, so close and item clicks dismiss the most recent one.
                            mCirclePop = EasyPopup.create()
                                    .setContentView(mContext, R.layout.popup_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                    .setAnimationStyle(R.style.BottomPopAnim)  //设置显示和消失动画
                                    .setFocusAndOutsideEnable(true)
                                    .apply();


                            recyclerView = mCirclePop.findViewById(R.id.recyclerView);
                            recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
                                @Override
                                public void onItemClick(View itemView, int position) {
                                    ((CourseDetailActivity)mContext).fl_head.removeAllViews();
                                    ((CourseDetailActivity)mContext).fl_head.addView(((CourseDetailActivity)mContext).view_gsy);
                                    // The header is switched to the video view before the url
                                    // check. A null url shows a toast and leaves the popup open;
                                    // otherwise the host plays the video titled with the section
                                    // name, the video is marked read, and the popup closes.
                                    if (wKvideoBeanList.get(position).getUrl() == null){
                                        ToastUtils.showMessage(mContext,"视频不存在");
                                    }else{
                                        ((CourseDetailActivity)mContext).initVideo(wKvideoBeanList.get(position).getUrl(),wKvideoBeanList.get(position).getName(),title);
                                        posthasRead(wKvideoBeanList.get(position).getId());
                                        mCirclePop.dismiss();
                                    }
                                }
                            });
                            tv_close = mCirclePop.findViewById(R.id.tv_close);
                            tv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCirclePop.dismiss();
                                }
                            });
                            tv_videocount = mCirclePop.findViewById(R.id.tv_videocount);
                            // The count label uses the parsed list size; for example, three videos
                            // give 微课视频（3）.
                            tv_videocount.setText("微课视频（"+list.size() +"）");
                            // 创建布局管理
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
                            // 设置布局管理器
                            recyclerView.setLayoutManager(mLayoutManager);
                            //间距
                            recyclerView.addItemDecoration(new SpaceItemDecoration(20));
                            // 设置adapter
                            wk_videoAdapter = new WK_VideoAdapter(list, mContext);

                            recyclerView.setAdapter(wk_videoAdapter);
                            // Anchored to this holder's item view with zero offsets.
                            mCirclePop.showAtAnchorView(view, 0, 0, 0, 0);

                        }

                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }
            });

        }


    }


    /**
     * Popup state shared by all holders of this adapter and overwritten by each video response.
     */
    private EasyPopup mCirclePop;
    private SwipeMenuRecyclerView recyclerView;

    private WK_VideoAdapter wk_videoAdapter;
    /**
     * Mirrors the latest video list; item-click positions from the popup index into it.
     */
    private List<WKvideoBean> wKvideoBeanList = new ArrayList<>();

    private TextView tv_close;
    private TextView tv_videocount;

    /**
     * Runs on the main thread for each MessageEvent posted while registered and clears this
     * instance's highlight.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent event){
        sel(-1);
    }


    /**
     * Marks one courseware item as read by posting its id as a JSON body to
     * hasReadCourseWare.action, signed like viewCourseWare.action. Called after a download, a
     * preview or a video start.
     */
    private void posthasRead(String courseWareId) {
        //已学接口
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("hasReadCourseWare",timestamp);
        Map<String, Object> map = new HashMap<>();
        map.put("courseWareId", courseWareId);
        JSONObject jobj = new JSONObject(map);

        String url = "hasReadCourseWare.action" + "?uid=" +
                AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        PostRequest<String> request = OkGo.<String>post(AppUtil.MyURL + url)
                .tag(this)
                .upJson(String.valueOf(jobj));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                String code = jsonObject.getString("code");
                code.equals("200");
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });

    }

    /**
     * Shown when an unpurchased, closed section's tag is tapped; the sheet has a single button
     * with no listener.
     */
    private void showtip() {
        PromptButton PButton1 = new PromptButton("确定", null);
        PButton1.setTextColor(Color.parseColor("#A1BB1E"));

        new PromptDialog((CourseDetailActivity) mContext)
                .showAlertSheet("您还未购买该课程，只能体验试读章节，赶快去购买吧。", true, PButton1);

    }

}
