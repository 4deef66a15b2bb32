/*
 * Shows one user's dating profile inside a scrollable container: basic facts, a photo strip, a
 * declaration, a voice clip, tags, an optional detail block and the list of users who liked them.
 * onCreate reads the viewed user from the arguments, init builds the adapters and dialogs, and
 * getMakeFriendInfo fetches the profile and renders it. watchMorePermission turns the fetched
 * join, friend and privacy states plus the login state into maskStatus and tipsDialogStatus, which
 * decide what is masked and what a tap on a photo or the more link does. Like events from the
 * application bus update the liker list locally and upload click counts through a Handler message.
 * A login event fetches everything again, and pause or destroy stop any voice playback.
 */
package com.rallario.forum.fragment.person;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallario.forum.MyApplication;
import com.rallario.forum.R;
import com.rallario.forum.activity.LoginActivity;
import com.rallario.forum.activity.My.EditPersonInfoActivity;
import com.rallario.forum.activity.My.MyLikeActiivty;
import com.rallario.forum.activity.My.MyLikeStrangerActiivty;
import com.rallario.forum.activity.My.PersonHomeActivity;
import com.rallario.forum.activity.photo.MakeFriendPhotoActivity;
import com.rallario.forum.activity.photo.PhotoSeeAndSaveActivity;
import com.rallario.forum.api.PaiApi;
import com.rallario.forum.api.UserApi;
import com.rallario.forum.base.BaseFragment;
import com.rallario.forum.common.QfResultCallback;
import com.rallario.forum.entity.AttachesEntity;
import com.rallario.forum.entity.UserDataEntity;
import com.rallario.forum.entity.my.AudioInfoEntity;
import com.rallario.forum.entity.my.MakeFriendsData;
import com.rallario.forum.entity.my.MakeFriendsEntity;
import com.rallario.forum.entity.my.PhotoInfoEntity;
import com.rallario.forum.entity.my.ResultUserInformationEntity;
import com.rallario.forum.entity.my.TagsData;
import com.rallario.forum.entity.pai.PaiFriendChooseEntity;
import com.rallario.forum.event.LoginEvent;
import com.rallario.forum.event.person.PersonEvent;
import com.rallario.forum.fragment.adapter.HorizontalPhotoAdapter;
import com.rallario.forum.fragment.adapter.LikerAdapter;
import com.rallario.forum.util.LogUtils;
import com.rallario.forum.util.StringUtils;
import com.rallario.forum.util.Utils;
import com.rallario.forum.wedgit.Custom2ItemDialog;
import com.rallario.forum.wedgit.Custom2btnDialog;
import com.rallario.forum.wedgit.labelLayout.LabelLayout;
import com.squareup.okhttp.Request;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

/**
 * Also serves as the CanScrollVerticallyDelegate for the enclosing scrollable layout, which asks
 * it whether the inner ScrollView can still scroll.
 */
public class DataListFragment extends BaseFragment implements CanScrollVerticallyDelegate {

    @BindView(R.id.tv_gender)
    TextView tv_gender;
    @BindView(R.id.tv_age)
    TextView tv_age;
    @BindView(R.id.tv_constellation)
    TextView tv_constellation;
    @BindView(R.id.tv_more)
    TextView tv_more;

    @BindView(R.id.ll_jiaoyou_photo)
    LinearLayout ll_jiaoyou_photo;
    @BindView(R.id.tv_photo_num)
    TextView tv_photo_num;
    @BindView(R.id.rv_jiaoyou_photo)
    RecyclerView rv_jiaoyou_photo;

    @BindView(R.id.tv_declaration)
    TextView tv_declaration;

    @BindView(R.id.rl_liker)
    RelativeLayout rl_liker;
    @BindView(R.id.tv_like_num)
    TextView tv_like_num;
    @BindView(R.id.gv_liker)
    GridView gv_liker;
    @BindView(R.id.iv_empty)
    ImageView iv_empty;
    @BindView(R.id.tv_text)
    TextView tv_text;
    @BindView(R.id.rl_jiaoyou)
    RelativeLayout rl_jiaoyou;

    @BindView(R.id.ll_jiaoyou_info)
    LinearLayout ll_jiaoyou_info;
    @BindView(R.id.tv_like_text)
    TextView tv_like_text;

    @BindView(R.id.ll_yuyintiao)
    LinearLayout ll_yuyintiao;
    @BindView(R.id.tv_yuyin_time)
    TextView tv_yuyin_time;

    @BindView(R.id.sv_root)
    ScrollView svRoot;

    @BindView(R.id.ll_tags)
    LinearLayout ll_tags;
    @BindView(R.id.lbl_label)
    LabelLayout lbl_label;

    @BindView(R.id.btn_play_anim)
    Button btn_play_anim;
    @BindView(R.id.rl_yuyin)
    RelativeLayout rl_yuyin;
    @BindView(R.id.rl_photo)
    RelativeLayout rl_photo;

    @BindView(R.id.div_yuyin)
    View div_yuyin;
    @BindView(R.id.div_jiaoyou)
    View div_jiaoyou;
    @BindView(R.id.div_jiaoyou2)
    View div_jiaoyou2;
    @BindView(R.id.div_jiaoyou_info)
    View div_jiaoyou_info;

    /**
     * Stub for the detailed info rows; allUserInfo inflates it only when maskStatus is 3 after a
     * fetch.
     */
    @BindView(R.id.vs_info)
    ViewStub vs_info;
    /**
     * Tab position taken from the arguments in onCreate; in the code here it is only logged.
     */
    private int mPosition;

    /**
     * Set once an event pushes the click total past the allowance. While it is true, onEvent uses
     * 0 as the allowance, so any positive click count lands in the over-cap branch. It is cleared
     * only by an event that stays within the allowance.
     */
    private boolean isUp;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setShowOnTop();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_dynamiclist;
    }

    /**
     * Puts only the position into the arguments. onCreate also reads the user entity under
     * "bundle_userinfo", so the caller must add it to the same arguments Bundle before onCreate
     * runs.
     */
    public static Fragment newInstance(int position) {
        final DataListFragment f = new DataListFragment();
        final Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    /**
     * Fetches the profile for the viewed uid; created anew in each initData call.
     */
    private UserApi<MakeFriendsEntity> makeFriendsApi;
    private Custom2ItemDialog mTipsDialog;
    private Custom2btnDialog mConfirmDialog;

    /**
     * watchMorePermission sets this to 1, 2 or 3. The value is copied into every photo entity and
     * passed on to the photo activity.
     */
    private int maskStatus;//3 显示全部信息，其余为遮罩
    /**
     * Selects the reaction in doClickTips: 0 opens the image viewer, and 1 to 4 show a prompt.
     * With 5, the profile response hides the photo, declaration, voice and tag sections and the
     * more link.
     */
    private int tipsDialogStatus;

    /**
     * Last profile payload with ret 0. onEvent and playVoice read it, so both depend on a fetch
     * having succeeded first.
     */
    private MakeFriendsData mData;

    /**
     * Viewed user. Its uid is sent with every request and compared with loginUserId to tell the
     * user's own profile from someone else's.
     */
    private ResultUserInformationEntity.UserInformationEntity userInformationEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. Between the two calls, the onEvent overloads
        // receive PersonEvent and LoginEvent posts.
        MyApplication.getBus().register(this);
        mPosition = getArguments().getInt("position");
        userInformationEntity = (ResultUserInformationEntity.UserInformationEntity) getArguments().getSerializable("bundle_userinfo");
        // Cached uid of the signed-in user; the LoginEvent handler refreshes it.
        loginUserId = MyApplication.getInstance().getUid();
        LogUtils.e("DataListFragmentOnCreate", "mPosition===>" + mPosition + "\nuserInformationEntity===>" + userInformationEntity);
    }

    @Override
    protected void init() {
        initData();
    }

    private PaiApi<PaiFriendChooseEntity> choosePaiApi;
    /**
     * Full-size image data for the viewer, filled from the photo list of each successful fetch.
     * Only the LoginEvent handler clears it, so each other fetch appends to it.
     */
    private ArrayList<AttachesEntity> bigImageUrl;

    /**
     * Creates the lists and adapters that the fetch callback fills, so it must run before that
     * callback fires. choosePaiApi sits behind a null check, so it is created only once; the other
     * objects are rebuilt on each call.
     */
    private void initData() {
        makeFriendsApi = new UserApi<MakeFriendsEntity>();
        if (choosePaiApi == null) {
            choosePaiApi = new PaiApi<PaiFriendChooseEntity>();
        }
        bigImageUrl = new ArrayList<>();
        mTipsDialog = new Custom2ItemDialog(mcontext);
        mConfirmDialog = new Custom2btnDialog(mcontext);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext);
        // Horizontal layout turns the RecyclerView into a single-row photo strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_jiaoyou_photo.setLayoutManager(linearLayoutManager);
        mPhotoList = new ArrayList<>();
        mPhotoAdapter = new HorizontalPhotoAdapter(mcontext, mPhotoList);
        rv_jiaoyou_photo.setAdapter(mPhotoAdapter);

        mLikerList = new ArrayList<>();
        mLikerAdpter = new LikerAdapter(mcontext, mLikerList);
        gv_liker.setAdapter(mLikerAdpter);

        // The request is asynchronous, so setListener runs before the response arrives. Click
        // handlers therefore see empty lists until the callback fills them.
        getMakeFriendInfo();
        setListener();
    }

    private int loginUserId;
    /**
     * Running total of like clicks across PersonEvents. It is reset to 0 only in the over-cap
     * branch of onEvent.
     */
    private int currentClickNum;
    /**
     * Allowance left after the last accepted batch (leftXinTimes minus currentClickNum). It is
     * uploaded once when the cap is passed, then set to -1 so it is not sent again.
     */
    private int currentSyu;

    /**
     * Sends count for the viewed uid, with the fixed values 1 and 0 in the other slots. A
     * transport error shows a network-failure toast, and a non-zero ret shows the server's text.
     * Neither outcome changes the liker list, which already shows the clicks.
     */
    private void uploadLikeStatus(final int count) {
        choosePaiApi.requestPaiChoice(userInformationEntity.getUid(), 1, count, 0, new QfResultCallback<PaiFriendChooseEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    Toast.makeText(mcontext, "网络请求失败", Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(PaiFriendChooseEntity response) {
                super.onResponse(response);
                // ret 0 is taken as success and shows nothing.
                if (response.getRet() != 0) {
                    Toast.makeText(mcontext, response.getText(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private HorizontalPhotoAdapter mPhotoAdapter;
    /**
     * Backing list for the photo strip. After a fetch it holds the real photos followed by empty
     * placeholder entries.
     */
    private ArrayList<PhotoInfoEntity> mPhotoList;
    private LikerAdapter mLikerAdpter;
    /**
     * Backing list for the liker grid. It is shared with the adapter, so it is changed in place
     * and followed by notifyDataSetChanged.
     */
    private List<MakeFriendsData.Liker> mLikerList;

    /**
     * Renders only a response with ret 0 and non-null data. Errors and other ret values leave the
     * views as they were.
     */
    private void getMakeFriendInfo() {
        makeFriendsApi.requestUserJiaoyouInfo(userInformationEntity.getUid(), new QfResultCallback<MakeFriendsEntity>() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(MakeFriendsEntity response) {
                super.onResponse(response);
                if (response.getRet() == 0) {
                    mData = response.getData();
                    if (mData != null) {
                        mJoinStatus = mData.getJoin_status();
                        mJoinStatusMe = mData.getJoin_status_me();
                        isFriend = mData.getIs_friend();
                        privacyStatus = mData.getPrivacy_status();
                        // Runs before any view is filled, so the section hiding and the mask
                        // written into the photo entities below use the state of this payload.
                        watchMorePermission();
                        //设置交友信息显示与否
                        if (isFriend == 2) {
                            ll_jiaoyou_info.setVisibility(View.GONE);
                            div_jiaoyou_info.setVisibility(View.GONE);
                        } else {
                            ll_jiaoyou_info.setVisibility(View.VISIBLE);
                            div_jiaoyou_info.setVisibility(View.VISIBLE);
                        }

                        final List<MakeFriendsData.Liker> likers = mData.getLiker_list();
                        // The header wording depends on whether the signed-in user is looking at
                        // their own profile.
                        if (userInformationEntity.getUid() == loginUserId) {
                            tv_like_text.setText("喜欢我的人");
                        } else {
                            tv_like_text.setText("喜欢TA的人");
                        }
                        // Expects a non-null liker list. When the list is empty, the grid is
                        // hidden, placeholder text is shown instead, and the count label is
                        // blanked.
                        if (likers.size() == 0) {
                            iv_empty.setVisibility(View.VISIBLE);
                            tv_text.setVisibility(View.VISIBLE);
                            if (userInformationEntity.getUid() == loginUserId) {
                                tv_text.setText("空空如也");
                            } else {
                                tv_text.setText("成为第一个喜欢TA的人吧~");
                            }
                            gv_liker.setVisibility(View.GONE);
                            tv_like_num.setText("");
                        } else {
                            // The count label uses the server's liker_count, which can be larger
                            // than the number of entries shown in the grid.
                            tv_like_num.setText("共" + mData.getLiker_count() + "人");
                            iv_empty.setVisibility(View.GONE);
                            tv_text.setVisibility(View.GONE);
                            gv_liker.setVisibility(View.VISIBLE);
                            mLikerList.clear();
                            mLikerList.addAll(likers);
                            mLikerAdpter.notifyDataSetChanged();
                        }

                        // The strip list is rebuilt on each response, while bigImageUrl below is
                        // only appended to.
                        mPhotoList.clear();
                        // Status 5 hides every profile section below, and the photo data is not
                        // loaded at all in that case.
                        if (tipsDialogStatus == 5) {
                            ll_jiaoyou_photo.setVisibility(View.GONE);
                            tv_declaration.setVisibility(View.GONE);
                            rl_jiaoyou.setVisibility(View.GONE);
                            div_jiaoyou.setVisibility(View.GONE);
                            div_jiaoyou2.setVisibility(View.GONE);
                            ll_yuyintiao.setVisibility(View.GONE);
                            rl_yuyin.setVisibility(View.GONE);
                            div_yuyin.setVisibility(View.GONE);
                            ll_tags.setVisibility(View.GONE);
                        } else {
                            final List<PhotoInfoEntity> photoEntitys = mData.getPhotos();
                            if (photoEntitys != null && photoEntitys.size() != 0) {
                                ll_jiaoyou_photo.setVisibility(View.VISIBLE);
                                tv_photo_num.setText("共" + mData.getPhotos_num() + "张");
                                for (int i = 0; i < photoEntitys.size(); i++) {
                                    AttachesEntity attachesEntity = new AttachesEntity();
                                    PhotoInfoEntity entity = photoEntitys.get(i);
                                    // The current mask state is stored on each entity and travels
                                    // with mPhotoList to the strip and to the photo activity.
                                    entity.setMaskStatus(maskStatus);
                                    attachesEntity.setUrl(entity.getUrl());
                                    attachesEntity.setBig_url(entity.getBig_url());
                                    attachesEntity.setWidth(entity.getWidth());
                                    attachesEntity.setHeight(entity.getHeight());
                                    // Collects the URL and size of each photo for the full-screen
                                    // viewer, in the same order as the strip.
                                    bigImageUrl.add(attachesEntity);
                                }
                                mPhotoList.addAll(photoEntitys);
                                // Pads the strip up to photos_num with empty entities. For
                                // example, photos_num 6 with 2 returned photos adds 4
                                // placeholders, so the strip shows 6 items. Any exception here is
                                // swallowed, and only the real photos remain.
                                try {
                                    if (mData.getPhotos_num() > photoEntitys.size()) {
                                        for (int i = 0; i < mData.getPhotos_num() - photoEntitys.size(); i++) {
                                            PhotoInfoEntity entity = new PhotoInfoEntity();
                                            entity.setMaskStatus(maskStatus);
                                            mPhotoList.add(entity);
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                mPhotoAdapter.notifyDataSetChanged();
                            } else {
                                ll_jiaoyou_photo.setVisibility(View.GONE);
                            }

                            // An empty declaration hides both its text and the section frame with
                            // its two dividers.
                            if (StringUtils.isEmpty(mData.getDeclaration())) {
                                tv_declaration.setVisibility(View.GONE);
                                rl_jiaoyou.setVisibility(View.GONE);
                                div_jiaoyou.setVisibility(View.GONE);
                                div_jiaoyou2.setVisibility(View.GONE);
                            } else {
                                tv_declaration.setVisibility(View.VISIBLE);
                                rl_jiaoyou.setVisibility(View.VISIBLE);
                                div_jiaoyou.setVisibility(View.VISIBLE);
                                div_jiaoyou2.setVisibility(View.VISIBLE);
                                tv_declaration.setText(mData.getDeclaration());
                            }

                            final AudioInfoEntity audioEntity = mData.getAudio();
                            // Expects a non-null audio object. The voice bar is shown only when
                            // its URL is non-empty.
                            if (StringUtils.isEmpty(audioEntity.getUrl())) {

                                ll_yuyintiao.setVisibility(View.GONE);
                                rl_yuyin.setVisibility(View.GONE);
                                div_yuyin.setVisibility(View.GONE);

                            } else {
                                ll_yuyintiao.setVisibility(View.VISIBLE);
                                rl_yuyin.setVisibility(View.VISIBLE);
                                div_yuyin.setVisibility(View.VISIBLE);
                                // Duration is shown with a '' suffix, for example 15'', and the
                                // bar width is then scaled to it.
                                tv_yuyin_time.setText(audioEntity.getAttach_time() + "''");
                                setAudioLenth(audioEntity.getAttach_time());

                            }
                            if (mData.getTags() != null && mData.getTags().size() > 0) {
                                ll_tags.setVisibility(View.VISIBLE);
                                for (int i = 0; i < mData.getTags().size(); i++) {
                                    final TagsData tagsData = mData.getTags().get(i);
                                    // Colours cycle through the two four-entry arrays by index
                                    // modulo 4. For example, tag index 5 gives 5 % 4 = 1, the
                                    // second background and text pair.
                                    tagsData.setTextColor(textColors[i % 4]);
                                    tagsData.setBackground(bgColors[i % 4]);
                                }
                                lbl_label.setLabels(mData.getTags(), false);
                            } else {
                                ll_tags.setVisibility(View.GONE);
                            }
                        }

                        final MakeFriendsData.UserInfo userInfo = mData.getList();
                        if (userInfo != null) {
                            tv_gender.setText(mData.getList().getGender());
                            tv_age.setText(mData.getList().getAge());
                            tv_constellation.setText(mData.getList().getConstellation());
                            // Status 5 also hides the more link, so the detail block cannot be
                            // requested from here.
                            if (tipsDialogStatus == 5) {
                                tv_more.setVisibility(View.GONE);
                            }
                            // Only full visibility (mask 3) fills the detail rows from the stub.
                            if (maskStatus == 3) {
                                allUserInfo(userInfo);
                            }


                        }

                        // A non-empty distance is posted as a type 3 PersonEvent. This fragment's
                        // own onEvent reacts only to type 2, so it ignores its own post.
                        final String distance = mData.getDistance();
                        if (!StringUtils.isEmpty(distance)) {
                            final PersonEvent personEvent = new PersonEvent();
                            personEvent.setType(3);
                            personEvent.setContentStr(distance);
                            MyApplication.getBus().post(personEvent);
                        }
                    }
                }
            }
        });

    }

    /**
     * Hides the more link and inflates the stub into eight label rows. Each row follows the same
     * rule: it is hidden when StringUtils.isEmpty reports the value empty, and otherwise shows the
     * value as its text.
     */
    private void allUserInfo(MakeFriendsData.UserInfo userInfo) {

        tv_more.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, and a second inflate call throws. The empty catch
        // swallows that exception and any other, so a later refresh leaves the rows from the first
        // inflation unchanged.
        try {
            final View view = vs_info.inflate();

            //身高
            final RelativeLayout rlStature = view.findViewById(R.id.rl_stature);
            final TextView tvStature = view.findViewById(R.id.tv_stature);
            if (StringUtils.isEmpty(userInfo.getHeight())) {
                rlStature.setVisibility(View.GONE);
            } else {
                rlStature.setVisibility(View.VISIBLE);
                tvStature.setText(userInfo.getHeight());
            }

            //体重
            final RelativeLayout rlWeight = view.findViewById(R.id.rl_weight);
            final TextView tvWeight = view.findViewById(R.id.tv_weight);

            if (StringUtils.isEmpty(userInfo.getWeight())) {
                rlWeight.setVisibility(View.GONE);
            } else {
                rlWeight.setVisibility(View.VISIBLE);
                tvWeight.setText(userInfo.getWeight());
            }

            //学历
            final RelativeLayout rlEducation = view.findViewById(R.id.rl_education);
            final TextView tvEducation = view.findViewById(R.id.tv_education);
            if (StringUtils.isEmpty(userInfo.getEducation())) {
                rlEducation.setVisibility(View.GONE);
            } else {
                rlEducation.setVisibility(View.VISIBLE);
                tvEducation.setText(userInfo.getEducation());
            }

            //职业
            final RelativeLayout rlProfession = view.findViewById(R.id.rl_profession);
            final TextView tvProfession = view.findViewById(R.id.tv_profession);
            if (StringUtils.isEmpty(userInfo.getJob())) {
                rlProfession.setVisibility(View.GONE);
            } else {
                rlProfession.setVisibility(View.VISIBLE);
                tvProfession.setText(userInfo.getJob());
            }

            //收入
            final RelativeLayout rlIncome = view.findViewById(R.id.rl_income);
            final TextView tvIncome = view.findViewById(R.id.tv_income);
            if (StringUtils.isEmpty(userInfo.getIncome())) {
                rlIncome.setVisibility(View.GONE);
            } else {
                rlIncome.setVisibility(View.VISIBLE);
                tvIncome.setText(userInfo.getIncome());
            }

            //住房
            final RelativeLayout rlHouse = view.findViewById(R.id.rl_addr);
            final TextView tvHouse = view.findViewById(R.id.tv_addr);
            if (StringUtils.isEmpty(userInfo.getHouse())) {
                rlHouse.setVisibility(View.GONE);
            } else {
                rlHouse.setVisibility(View.VISIBLE);
                tvHouse.setText(userInfo.getHouse());
            }

            //车辆
            final RelativeLayout rlCar = view.findViewById(R.id.rl_car);
            final TextView tvCar = view.findViewById(R.id.tv_car);
            if (StringUtils.isEmpty(userInfo.getCar())) {
                rlCar.setVisibility(View.GONE);
            } else {
                rlCar.setVisibility(View.VISIBLE);
                tvCar.setText(userInfo.getCar());
            }

            //感情状况
            final RelativeLayout rlFeeling = view.findViewById(R.id.rl_feeling);
            final TextView tvFeeling = view.findViewById(R.id.tv_feeling);
            if (StringUtils.isEmpty(userInfo.getMarital_status())) {
                rlFeeling.setVisibility(View.GONE);
            } else {
                rlFeeling.setVisibility(View.VISIBLE);
                tvFeeling.setText(userInfo.getMarital_status());
            }


        } catch (Exception e) {
        }
    }

    /**
     * Wires the two item-click paths. Taps on the strip go through doClickTips so the permission
     * rules apply; taps on the grid open the liker's home page.
     */
    private void setListener() {

        mPhotoAdapter.setOnItemClickListener(new HorizontalPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter position goes through unchanged. Index 0 gets special handling in
                // doClickTips, and placeholder positions fall into the status switch.
                doClickTips(position);
            }
        });

        gv_liker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads mLikerList directly, so the clicked position must match the list the
                // adapter is showing. The uid is passed as a String extra.
                final MakeFriendsData.Liker data = mLikerList.get(position);
                final Intent intent = new Intent(mcontext, PersonHomeActivity.class);
                intent.putExtra("uid", String.valueOf(data.getUser_id()));
                intent.putExtra("enter_type", "enter_jiayou");
                mcontext.startActivity(intent);
            }
        });
    }

    /**
     * Bound through ButterKnife to the more link, the liker header, the photo header and the voice
     * bar.
     */
    @OnClick({R.id.tv_more, R.id.rl_liker, R.id.rl_photo, R.id.ll_yuyintiao})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_yuyintiao:
                playVoice();
                break;
            case R.id.rl_photo:
                Intent intent = new Intent(mcontext, MakeFriendPhotoActivity.class);
                // Hands the whole strip list, placeholders included, to the photo activity
                // together with both status values, so it can apply the same masking.
                intent.putExtra("PHOTO_DETAIL", mPhotoList);
                intent.putExtra("MASK_STATUS", maskStatus);
                intent.putExtra("TIPS_STATUS", tipsDialogStatus);

                startActivity(intent);
                break;
            case R.id.rl_liker:
                // The user's own profile opens the list of people who liked them. For anyone else,
                // the stranger variant opens and receives the viewed uid.
                if (loginUserId == userInformationEntity.getUid()) {
                    Intent likeIntent = new Intent(mcontext, MyLikeActiivty.class);
                    startActivity(likeIntent);
                } else {
                    Intent likeIntent = new Intent(mcontext, MyLikeStrangerActiivty.class);
                    likeIntent.putExtra("uid", userInformationEntity.getUid());
                    startActivity(likeIntent);
                }
                break;
            case R.id.tv_more:
                try {
                    // -1 never matches the index-0 branch, so the more link always goes through
                    // the status switch.
                    doClickTips(-1);
                } catch (Exception e) {
                }
                break;
        }
    }

    private MediaPlayer mediaPlayer;
    /**
     * Held so that completion, pause and destroy can stop the animation and put back the static
     * icon.
     */
    private AnimationDrawable mPlayAnim;//播放动画

    /**
     * 播放语音
     */
    private void playVoice() {
        // The animated background starts before loading, so it runs during asynchronous
        // preparation.
        btn_play_anim.setBackgroundResource(R.drawable.play_audio_anim);
        mPlayAnim = (AnimationDrawable) btn_play_anim.getBackground();
        mPlayAnim.start();

        // A new player is created on each tap. The previous one is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Each tap gets a fresh player, and the field always refers to the newest one.
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Reads the URL from mData, so this needs a completed fetch with audio.
            mediaPlayer.setDataSource(mcontext, Uri.parse(mData.getAudio().getUrl()));
            // Returns at once; playback begins in the onPrepared callback registered below.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // If the data source cannot be set, the animation stops and the static icon returns.
            mPlayAnim.stop();
            btn_play_anim.setBackgroundResource(R.mipmap.icon_yuyin3);
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing and nulling the field here lets onPause and onDestroy skip a player
                // that has already finished.
                mediaPlayer.release();
                mediaPlayer = null;
                mPlayAnim.stop();
                btn_play_anim.setBackgroundResource(R.mipmap.icon_yuyin3);
            }
        });
    }

    /**
     * 点击图片或者头部的更多
     */
    private void doClickTips(int position) {
        // Recomputes both status values first, so a login change since the last fetch counts for
        // this tap.
        watchMorePermission();
        // The first photo is always viewable. When masked, the viewer receives only that image;
        // otherwise it receives all of them. For example, maskStatus 1 with three photos gives a
        // list of one.
        if (position == 0) {
            final ArrayList<AttachesEntity> list = new ArrayList<>();
            if (maskStatus != 3) {
                list.add(bigImageUrl.get(0));
            } else {
                list.addAll(bigImageUrl);
            }
            Intent intent = new Intent(mcontext, PhotoSeeAndSaveActivity.class);
            intent.putExtra("photo_list", list);
            intent.putExtra("position", position);
            mcontext.startActivity(intent);
        } else {
            // Status 5, or any other value without a case, does nothing on tap.
            switch (tipsDialogStatus) {
                case 0:
                    Intent intent = new Intent(mcontext, PhotoSeeAndSaveActivity.class);
                    // Full access passes the whole image list, starting at the tapped position.
                    intent.putExtra("photo_list", bigImageUrl);
                    intent.putExtra("position", position);
                    mcontext.startActivity(intent);
                    break;
                case 1:
                    // Statuses 1 and 2 show an information-only dialog whose single button just
                    // dismisses it.
                    mTipsDialog.setText("对不起，此信息私密无权查看", "知道了");
                    mTipsDialog.show();
                    mTipsDialog.setOnItem2ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipsDialog.dismiss();
                        }
                    });
                    break;
                case 2:
                    mTipsDialog.setText("对不起，该用户设置了仅好友查看，需要相互关注哦", "知道了");
                    mTipsDialog.show();
                    mTipsDialog.setOnItem2ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipsDialog.dismiss();
                        }
                    });
                    break;
                case 3:
                    // Status 3 offers to open the user's own profile editor; the cancel button
                    // only dismisses the dialog.
                    mConfirmDialog.showInfo("查看隐藏信息，需要先完善自己的资料哦！", "去完善", "取消");
                    mConfirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mConfirmDialog.dismiss();
                        }
                    });
                    mConfirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mConfirmDialog.dismiss();
                            Intent intent = new Intent(mcontext, EditPersonInfoActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
                case 4:
                    // Status 4 offers to open the login screen.
                    mConfirmDialog.showInfo("想看隐藏信息，也先登录下嘛~", "立即登录", "取消");
                    mConfirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mConfirmDialog.dismiss();
                        }
                    });
                    mConfirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mConfirmDialog.dismiss();
                            Intent intent = new Intent(mcontext, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
            }
        }
    }

    //------------------------------------------------------------------------------------------------------
    //权限的认证：根据登录、交友、好友和隐私状态计算遮罩状态和提示状态
    private int mJoinStatus;
    private int mJoinStatusMe;//自己
    private int isFriend;//好友状态
    private int privacyStatus;//隐私状态

    /**
     * The branches are checked in order and the first match wins. For example, logged in as
     * another user with both join states 1, privacyStatus 1 and isFriend 1 skips the first four
     * branches and gives mask 3, tips 0. mJoinStatusMe 0 with mJoinStatus 1, privacyStatus 0 and
     * isFriend 0 gives mask 2, tips 3. If no branch matches, both fields keep their earlier
     * values, which start at 0.
     */
    private void watchMorePermission() {
        if (MyApplication.getInstance().isLogin()) {
            // The user's own profile is always fully visible, whatever the fetched states are.
            if (loginUserId == userInformationEntity.getUid()) {
                maskStatus = 3;
                tipsDialogStatus = 0;
            } else {
                if (mJoinStatus == 0 || mJoinStatus == 2 || isFriend == 2 || privacyStatus == 2) {
                    maskStatus = 1;
                    tipsDialogStatus = 5;
                } else if (mJoinStatusMe == 1 && mJoinStatus == 1 && privacyStatus == 2) {
                    maskStatus = 1;
                    tipsDialogStatus = 1;//隐私无权查看
                } else if (mJoinStatusMe == 1 && mJoinStatus == 1 && privacyStatus == 1 && isFriend == 0) {
                    maskStatus = 1;
                    tipsDialogStatus = 2;//好友无权查看
                } else if (mJoinStatusMe == 1 && mJoinStatus == 1 && privacyStatus == 0) {
                    maskStatus = 3;
                    tipsDialogStatus = 0;
                } else if (mJoinStatusMe == 1 && mJoinStatus == 1 && privacyStatus == 1 && isFriend == 1) {
                    maskStatus = 3;
                    tipsDialogStatus = 0;
                } else if (mJoinStatusMe == 0) {
                    maskStatus = 2;
                    tipsDialogStatus = 3;//查看隐藏
                }
            }

        } else {
            // Logged-out viewers always get the mask and the login prompt.
            maskStatus = 1;
            tipsDialogStatus = 4;//登陆后查看隐藏信息
        }
    }


    /**
     * Forwards the question to the root ScrollView, so the outer container lets the inner content
     * scroll until it reaches an edge.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return svRoot.canScrollVertically(direction);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * overrides dispatchMessage, so every message is handled here directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    final Bundle bundle = msg.getData();
                    // Refreshes the grid first so the local changes from onEvent appear, then
                    // uploads the count stored under COUNT.
                    mLikerAdpter.notifyDataSetChanged();
                    final int count = bundle.getInt("COUNT");
                    uploadLikeStatus(count);
                    break;
            }
        }
    };

    /**
     * Both callbacks have empty bodies, so an instance reacts to no scroll events.
     */
    public class OnScroll implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * Parallel to textColors: the same index gives a tag its background drawable and its text
     * colour.
     */
    private static final int[] bgColors = new int[]{
            R.drawable.label_selected_fffa9a9,            // pink
            R.drawable.label_selected_15bfff,            // blue
            R.drawable.label_selected_50d165,            // green
            R.drawable.label_selected_ff961b            // orange
    };
    private static final int[] textColors = new int[]{
            R.color.color_ffa9a9,            // pink
            R.color.color_15bfff,            // blue
            R.color.color_50d165,            // green
            R.color.color_ff961b            // orange
    };

    /**
     * Handles only type 2, the like clicks. It updates the signed-in user's entry in the liker
     * list and then either uploads the clicks or, once the allowance is exceeded, uploads the
     * leftover a single time and shows the daily-limit toast.
     */
    public void onEvent(PersonEvent event) {
        if (event.getType() == 2) {
            // The event's allowance is used only while isUp is false; after the cap is passed it
            // stays 0.
            int leftXinTimes = 0;
            if (!isUp) {
                leftXinTimes = event.getLeftXinTimes();
            }

            final int clickNum = event.getContent();

            // Accumulates across events, so the cap check below compares the total clicks with the
            // current allowance.
            currentClickNum = currentClickNum + clickNum;

            if (mLikerList.size() != 0) {
                // Read only when the list is non-empty, which means mData must already be set.
                final int like_once = mData.getOnce_like();
                //判断点赞列表中是否含有当前用户
                boolean flag = false;
                MakeFriendsData.Liker temp = null;
                // Looks for the signed-in user. The loop stops at the first match, so only one
                // entry is updated.
                for (int i = 0; i < mLikerList.size(); i++) {
                    final MakeFriendsData.Liker likerTemp = mLikerList.get(i);
                    if (loginUserId == likerTemp.getUser_id()) {
                        flag = true;
                        // An entry already at index 0 stays in place; any other match is moved to
                        // the front after the loop.
                        if (i != 0) {
                            temp = likerTemp;
                        }
                        final String times = likerTemp.getLiked_times();
                        // An empty count starts from this event's clicks.
                        if (StringUtils.isEmpty(times)) {
                            likerTemp.setLiked_times(String.valueOf(event.getContent()));
                        } else {
                            // Counts already in the "w" form are left as they are, since they
                            // cannot be parsed back.
                            if (!times.contains("w")) {
                                final int count = Integer.valueOf(times);
                                if ((leftXinTimes - currentClickNum) >= 0) {
                                    final int lastCount = clickNum + count;
                                    // Counts above 10000 switch to the "w" form, rounded up to one
                                    // decimal. For example, 9995 + 10 = 10005, and 1.0005 becomes
                                    // 1.1, giving "1.1w".
                                    if (lastCount > 10000) {
                                        final double d = (double) lastCount / 10000;
                                        try {
                                            final BigDecimal bd = BigDecimal.valueOf(d);
                                            final double num = bd.setScale(1, RoundingMode.UP).doubleValue();
                                            likerTemp.setLiked_times(num + "w");
                                        } catch (Exception e) {
                                            // Fallback text if the BigDecimal step throws.
                                            likerTemp.setLiked_times("1.0w");
                                        }
                                    } else {
                                        likerTemp.setLiked_times(String.valueOf(lastCount));
                                    }
                                }
                            }
                        }
                        break;
                    }
                }

                if (temp != null) {
                    mLikerList.remove(temp);
                    mLikerList.add(0, temp);//重新设置显示点赞顺序
                }
                //不包含
                if (!flag) {
                    // like_once 0 makes the new entry start from this event's clicks. Otherwise it
                    // starts from like_once plus the clicks; for example, like_once 5 and 2 clicks
                    // give "7".
                    if (like_once == 0) {//当前用户第一次给我点赞
                        if ((leftXinTimes - currentClickNum) >= 0) {
                            final UserDataEntity loginUserData = MyApplication.getInstance().getUserDataEntity();
                            final MakeFriendsData.Liker liker = new MakeFriendsData.Liker();
                            liker.setUser_id(loginUserData.getUid());
                            liker.setUser_name(loginUserData.getUsername());
                            liker.setAvatar(loginUserData.getFaceurl());
                            liker.setLiked_times(String.valueOf(event.getContent()));
                            mLikerList.add(0, liker);
                        }
                        try {
                            // liker_count is parsed as an Integer. A non-numeric value leaves the
                            // label as it was.
                            tv_like_num.setText("共" + (Integer.valueOf(mData.getLiker_count()) + 1) + "人");
                        } catch (Exception e) {
                        }
                    } else {
                        //不是第一次点赞
                        if ((leftXinTimes - currentClickNum) >= 0) {
                            final UserDataEntity loginUserData = MyApplication.getInstance().getUserDataEntity();
                            final MakeFriendsData.Liker liker = new MakeFriendsData.Liker();
                            liker.setUser_id(loginUserData.getUid());
                            liker.setUser_name(loginUserData.getUsername());
                            liker.setAvatar(loginUserData.getFaceurl());
                            liker.setLiked_times(String.valueOf(clickNum + like_once));
                            mLikerList.add(0, liker);
                        }

                        tv_like_num.setText("共" + Integer.valueOf(mData.getLiker_count()) + "人");
                    }
                    // An insert that brings the list to five entries drops the last one, so four
                    // remain.
                    if (mLikerList.size() == 5) {
                        mLikerList.remove(4);
                    }
                }
            } else {
                // This is the first liker: the grid replaces the placeholder, the count reads one
                // person, and the entry starts from this event's clicks.
                iv_empty.setVisibility(View.GONE);
                tv_text.setVisibility(View.GONE);
                gv_liker.setVisibility(View.VISIBLE);
                tv_like_num.setText("共1人");
                final UserDataEntity loginUserData = MyApplication.getInstance().getUserDataEntity();
                final MakeFriendsData.Liker liker = new MakeFriendsData.Liker();
                liker.setUser_id(loginUserData.getUid());
                liker.setUser_name(loginUserData.getUsername());
                liker.setAvatar(loginUserData.getFaceurl());
                liker.setLiked_times(String.valueOf(event.getContent()));
                mLikerList.add(liker);
            }
            // Within the allowance: the leftover is stored, an upload of this event's clicks is
            // queued through the Handler, and isUp is cleared.
            if ((leftXinTimes - currentClickNum) >= 0) {
                currentSyu = leftXinTimes - currentClickNum;
                final Message msg = new Message();
                msg.what = 1;
                final Bundle bundle = new Bundle();
                bundle.putInt("COUNT", event.getContent());
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                isUp = false;

            } else {
                // On first going over the cap, the leftover allowance is added to the head entry
                // (unless shown in "w" form) and uploaded once. currentSyu is then set to -1 so it is
                // not sent again.
                if (currentSyu > 0) {
                    //把剩余的次数一并提交
                    final String headTimes = mLikerList.get(0).getLiked_times();
                    // An empty head count or one in the "w" form is not adjusted, but the leftover
                    // is still uploaded. For example, currentSyu 2 with a head count of "7" gives
                    // "9" and uploads 2.
                    if (!StringUtils.isEmpty(headTimes) && !headTimes.contains("w")) {
                        final int oldLikeNum = Integer.valueOf(headTimes);
                        mLikerList.get(0).setLiked_times(String.valueOf(currentSyu + oldLikeNum));
                    }
                    final Message msg = new Message();
                    msg.what = 1;
                    final Bundle bundle = new Bundle();
                    bundle.putInt("COUNT", currentSyu);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    currentSyu = -1;
                }
                // isUp makes later events use 0 as their allowance, and currentClickNum starts
                // over from 0.
                isUp = true;
                currentClickNum = 0;
                Toast.makeText(mcontext, "今天已经喜欢TA太多次啦，记得明天再来哦", Toast.LENGTH_LONG).show();

            }
        }

    }

    /**
     * Refreshes the cached uid and fetches the profile again, so the permission state and the
     * liker header match the new login.
     */
    public void onEvent(LoginEvent event) {
        loginUserId = MyApplication.getInstance().getUid();
        // Cleared here so that the new fetch does not append a second copy of the images.
        if (bigImageUrl != null) {
            bigImageUrl.clear();
        }
        getMakeFriendInfo();
    }

    /**
     * Stops the animation, puts the static icon back and releases any player before unregistering
     * from the bus, so no bus event reaches the fragment after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayAnim != null) {
            mPlayAnim.stop();
            mPlayAnim = null;
            btn_play_anim.setBackgroundResource(R.mipmap.icon_yuyin3);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        MyApplication.getBus().unregister(this);
    }

    /**
     * Expects the voice bar's layout params to be AutoRelativeLayout params. Example: 20 s gives
     * 70 + 3 × 20 = 130 dp, while 60 s is capped at 50 s, giving 220 dp. Each dp term is converted
     * to pixels separately before they are added.
     */
    private void setAudioLenth(int duration) {
        AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) ll_yuyintiao.getLayoutParams();
        int width;
        if (duration < 50) {//最小70dp 每s 3dp 最大50s 支持长度 220dp
            width = Utils.dp2px(mcontext, 70) + (Utils.dp2px(mcontext, 3)) * duration;
        } else {
            width = Utils.dp2px(mcontext, 70) + (Utils.dp2px(mcontext, 3)) * 50;
        }
        layoutParams.width = width;

        ll_yuyintiao.setLayoutParams(layoutParams);
    }

    /**
     * Applies the same cleanup as onDestroy, so leaving the screen stops a clip mid-play. The
     * nulled fields make the next playVoice call start from scratch.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mPlayAnim != null) {
            mPlayAnim.stop();
            mPlayAnim = null;
            btn_play_anim.setBackgroundResource(R.mipmap.icon_yuyin3);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
