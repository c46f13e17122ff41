/*
 * Composes and publishes a moments post made of text with @mentions and #topics, up to nine photos
 * or videos, an optional location and tagged pets. initView wires the widgets, and loadData then
 * requests a silent location fix and the pet list, preselecting one pet. Publishing takes two
 * passes: doPublish first starts one upload per picked file, each upload result goes into
 * addAsset, and once assetList matches imgList, doPublish runs again and sends the request.
 * Results from the topic picker, the friend picker and the album come back through
 * onActivityResult, which appends text or rebuilds imgList and photos. A global layout listener
 * tracks the soft keyboard height so the emoji panel and the bottom padding can take the
 * keyboard's place.
 */
package com.project.mengquan.androidbase.view.activity.moments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.GlideEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.ImageModel;
import com.project.mengquan.androidbase.model.LocationModel;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.request.PetCirclePublishRequest;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LocationService;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.utils.keyboard.GlobalOnItemClickManagerUtils;
import com.project.mengquan.androidbase.utils.keyboard.KeyboardUtil;
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog;
import com.project.mengquan.androidbase.view.dialog.LocationChooseDialog;
import com.project.mengquan.androidbase.view.dialog.PetChooseDialog;
import com.project.mengquan.androidbase.view.viewholder.PetAvatarViewHolder;
import com.project.mengquan.androidbase.view.viewholder.PublishImageViewholder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult. The _EDIT codes are used when @ or # was typed
     * into the text, so that character is already present, and onActivityResult strips the first @
     * or # from the returned text before appending it.
     */
    public static final int ACTION_CHOOSE_TOPIC = 0;
    public static final int ACTION_CHOOSE_AITE = 1;
    public static final int DO_PUBLISH = 2;
    public static final int ACTION_CHOOSE_TOPIC_EDIT = 3;
    public static final int ACTION_CHOOSE_AITE_EDIT = 4;
    /**
     * Set by onActivityResult just before it appends picker text. The next afterTextChanged sees
     * it, reformats the whole content once through CommonUtils.formatEditContent and then clears
     * it. Being static, it is shared by every instance of this screen.
     */
    public static boolean flag;
    /**
     * True when the screen is launched with the justGoTag extra. The topic picker then opens at
     * once, and if it returns RESULT_OK with no data, this screen finishes as well.
     */
    public static boolean justGoTag;
    private RelativeLayout rlPanel;
    private EditText etContent;
    private ImageView ivEmoji;
    private TextView tvCount;
    private View popView;
    /**
     * Grid over imgList, with the add tile set as its footer view.
     */
    private CommonRecyclerAdapter<ImageModel> adapter;
    private CommonRecyclerAdapter<PetModel> petAdapter;
    private RecyclerView recyclerView;
    private RecyclerView petRecyclerView;
    private View footerView;
    /**
     * Side of one grid tile: the screen width minus the x96 dimension, split in three. For
     * example, a 1080 px screen with x96 at 96 px gives (1080 - 96) / 3 = 328 px.
     */
    private int itemWidth;
    private TextView tvPublish;
    private TextView tvLocation;
    private RelativeLayout rlLocation;
    private RelativeLayout rlPet;
    private List<PetModel> petList = new ArrayList<>();
    private List<PetModel> selectPetList = new ArrayList<>();

    /**
     * Picked assets shown in the grid. They are kept index-aligned with photos, so a delete at one
     * position removes the same item from both lists.
     */
    private List<ImageModel> imgList = new ArrayList<>();

    /**
     * The album's own Photo objects, passed back to the album as its preselection when it is
     * opened again.
     */
    private ArrayList<Photo> photos = new ArrayList<>();

    /**
     * Upload results, filled by addAsset. It is cleared whenever the picks change or a publish
     * fails, so the next attempt uploads every file again.
     */
    private List<UploadFileResponse> assetList = new ArrayList<>();

    private LocationClient locationClient;
    private LocationService locationService;
    private BDLocation bdLocation;
    /**
     * Location sent with the post; null means hidden. It starts as an empty model, which doPublish
     * leaves out because both of its coordinates are zero.
     */
    private LocationModel locationModel = new LocationModel();

    /**
     * Last measured keyboard height. It pads popView when the emoji panel opens while no padding
     * is set, and it stays 0 until the keyboard has been measured once.
     */
    private int keyboardHeight = 0;
    /**
     * Raised while switching between the emoji panel and the keyboard, so that the layout listener
     * does not treat the keyboard hiding or showing as a request to close the panel. The listener
     * clears it once the switch has settled.
     */
    private boolean showPanel = false;
    private LocationChooseDialog locationChooseDialog;

    /**
     * No presenter; every network call here goes directly through NetSubscribe.
     */
    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_publish;
    }

    @Override
    protected void initView() {
        // Finds the views and wires every listener. At the end it handles the justGoTag and topics
        // launch extras.
        etContent = findViewById(R.id.et_content);
        rlPanel = findViewById(R.id.rl_panel);
        ivEmoji = findViewById(R.id.iv_emoji);
        tvCount = findViewById(R.id.tv_count);
        popView = findViewById(R.id.view_edit_pop);
        rlLocation = findViewById(R.id.rl_location);
        tvLocation = findViewById(R.id.tv_location);
        rlPet = findViewById(R.id.rl_pet);

        recyclerView = findViewById(R.id.recyclerview_asset_add);

        petRecyclerView = findViewById(R.id.recyclerview_pet);
        petRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The pet row shows only selectPetList, not the full petList.
        petAdapter = new CommonRecyclerAdapter<PetModel>(selectPetList, new PetAvatarViewHolder(getContext()));
        petRecyclerView.setAdapter(petAdapter);

        tvPublish = findViewById(R.id.tv_publish);
        // Stays disabled until check(false) passes, which afterTextChanged and refreshImage
        // re-evaluate.
        tvPublish.setEnabled(false);
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check(true) shows a warning when there is neither text nor an asset.
                if (check(true)) {
                    doPublish();
                }
            }
        });

        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocation(true);
            }
        });

        findViewById(R.id.iv_clear_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlLocation.setSelected(false);
                tvLocation.setText(getResources().getString(R.string.publish_location_hide));
                // Sets the model to null rather than to an empty one; doPublish tests for null
                // first, so no address is sent either way.
                locationModel = null;
            }
        });

        rlPet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the cached list. When the cache is empty, it fetches the pets and opens
                // the chooser once the fetch succeeds.
                if (petList != null && petList.size() > 0) {
                    showPetChooseDialog(petList);
                } else {
                    getPetData(true);
                }
            }
        });

        // The topic icon and the topic row both open the topic picker under ACTION_CHOOSE_TOPIC.
        findViewById(R.id.iv_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getContext(), ChooseTopicActivity.class), ACTION_CHOOSE_TOPIC);
            }
        });

        findViewById(R.id.rl_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getContext(), ChooseTopicActivity.class), ACTION_CHOOSE_TOPIC);
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tvCount.setText("");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int count) {
                tvCount.setText("");
                // count == 1 means exactly one character was inserted at start, so typing @ or #
                // opens the matching picker. Pasted text, or a longer picker result appended
                // later, does not start a picker again.
                if (charSequence.length() > start && count == 1) {
                    if (charSequence.charAt(start) == '@')
                        startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), ACTION_CHOOSE_AITE_EDIT);
                    else if (charSequence.charAt(start) == '#')
                        startActivityForResult(new Intent(getContext(), ChooseTopicActivity.class), ACTION_CHOOSE_TOPIC_EDIT);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The listener is detached around setText so the reformat does not call back into
                // this watcher; afterwards the cursor is placed at the end and the watcher is
                // attached again.
                if (flag) {
                    etContent.removeTextChangedListener(this);
                    etContent.setText(CommonUtils.formatEditContent(editable.toString()));
                    etContent.setSelection(editable.length());
                    flag = false;
                    etContent.addTextChangedListener(this);
                }
                // The counter shows the current character count and stays blank for empty text.
                if (editable.length() != 0) {
                    tvCount.setText(String.valueOf(editable.length()));
                } else {
                    tvCount.setText("");
                }
                // Re-evaluates the publish button on every edit.
                tvPublish.setEnabled(check(false));
            }
        });

        ivEmoji = findViewById(R.id.iv_emoji);
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the panel hides the keyboard and shows the panel. If popView has no
                // padding yet, it is padded by keyboardHeight so the panel fills the space the
                // keyboard used.
                if (rlPanel.getVisibility() == View.GONE) {
                    showPanel = true;
                    KeyboardUtil.hideKeyboard(etContent);
                    setPanelState(true);
                    if (popView.getPaddingBottom() == 0) {
                        popView.setPadding(0, 0, 0, keyboardHeight);
                    }
                } else {
                    // Closing the panel also raises showPanel, so the layout listener lets the
                    // keyboard come back without collapsing the layout.
                    showPanel = true;
                    KeyboardUtil.showKeyboard(etContent);
                    setPanelState(false);
                }

            }
        });

        // Routes emoji grid clicks into etContent.
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(getContext());
        globalOnItemClickManager.attachToEditText(etContent);

        findViewById(R.id.iv_aite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), ACTION_CHOOSE_AITE);
            }
        });

        // Listens on the decor view so every layout pass can re-measure the keyboard.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(getRootView(), popView));

        itemWidth = (int) ((QMUIDisplayHelper.getScreenWidth(getContext()) - CommonUtils.getDimensionPixel(R.dimen.x96)) / 3F);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // A delete removes the same index from imgList and photos, then refreshImage resizes the
        // grid and drops stale uploads.
        PublishImageViewholder viewholder = new PublishImageViewholder(getContext(), itemWidth, new PublishImageViewholder.OnOperationListener() {
            @Override
            public void onDelete(int position) {
                imgList.remove(position);
                photos.remove(position);
                refreshImage();
            }
        });
        // Raw adapter type; items are ImageModel instances from imgList.
        adapter = new CommonRecyclerAdapter(imgList, viewholder);

        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Positions past the end of imgList (the footer tile) are ignored here.
                if (position < imgList.size()) {
                    ImageModel imageModel = imgList.get(position);
                    // A video opens the video preview. An image opens a gallery of every picked
                    // path, starting at this position, so the index matches imgList.
                    if (imageModel.type.contains("video")) {
                        Router.goVideoPreview(getContext(), null, imageModel.path, null, true);
                    } else {
                        List<String> datas = new ArrayList<>();
                        for (ImageModel img : imgList) {
                            datas.add(img.path);
                        }
                        Router.goImagePreview(getContext(), null, datas, null, position);
                    }
                }
            }
        });

        // Inflated with no parent. The add tile is sized to itemWidth by itemWidth plus x8,
        // matching one grid cell and its spacing.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.vh_add_asset, null);
        ViewGroup.LayoutParams layoutParams = footerView.findViewById(R.id.iv_add).getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth + CommonUtils.getDimensionPixel(R.dimen.x8);

        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the album with videos and GIFs allowed, a limit of nine and the current
                // photos preselected. The result comes back under request code 101. The authority
                // has to match the FileProvider declared for the app.
                EasyPhotos.createAlbum(PublishActivity.this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.project.mengquan.androidbase")
                        .setVideo(true)
                        .setGif(true)
                        .setOriginalMenu(false, true, "")
                        .setSelectedPhotos(photos)
                        .setCount(9)
                        .start(101);
            }
        });

        // With justGoTag, the topic picker is opened as soon as the view is set up.
        justGoTag = getIntent().getBooleanExtra("justGoTag", false);

        if (justGoTag) {
            findViewById(R.id.iv_topic).callOnClick();
        }

        // A topics extra prefills the text, formatted the same way as picker results.
        String topics = getIntent().getStringExtra("topics");
        if (!TextUtils.isEmpty(topics)) {
            etContent.append(CommonUtils.formatEditContent(topics));
        }
    }

    /**
     * Resizes the grid to fit its rows and shows the add tile only while fewer than nine assets
     * are picked. Uploads of an earlier attempt are dropped, as the picked assets have changed.
     */
    private void refreshImage() {
        assetList.clear();
        int n = 0;
        int size = imgList.size();
        n = size + 1;
        // Rows hold the picks plus the add tile, divided by three and rounded up, with at most
        // three rows. For example, 4 picks give n = 5, and 5 / 3F = 1.67 plus 1 for the remainder
        // gives 2.67, cast to 2 rows.
        int count = (int) (n / 3F + ((n % 3) > 0 ? 1 : 0));
        count = Math.min(count, 3);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        // Each row is one tile plus the x8 spacing, so 2 rows of 328 px with an 8 px gap give 672
        // px.
        lp.height = itemWidth * count + (CommonUtils.getDimensionPixel(R.dimen.x8) * count);
        recyclerView.setLayoutParams(lp);

        // n == 10 means nine picks, the album limit, so the add tile is removed; below nine it
        // comes back.
        if (n == 10) {
            adapter.setFooterView(null);
        } else {
            adapter.setFooterView(footerView);
        }

        adapter.notifyDataSetChanged();
        // The button is enabled unless the text is blank and no asset is picked.
        tvPublish.setEnabled(!check(false) && imgList.size() <= 0 ? false : true);
    }

    /**
     * The emoji icon's selected state follows the panel's visibility.
     */
    private void setPanelState(boolean state) {
        if (state) {
            rlPanel.setVisibility(View.VISIBLE);
            ivEmoji.setSelected(true);
        } else {
            rlPanel.setVisibility(View.GONE);
            ivEmoji.setSelected(false);
        }
    }

    /**
     * Starts a silent location fix that fills the label directly, and fetches the pets with a
     * default one preselected.
     */
    @Override
    protected void loadData() {
        getLocation(false);
        getPetData(false);
    }

    /**
     * Runs twice when assets exist. The first call, with uploads not yet complete, clears
     * assetList, starts one upload per file and returns. addAsset calls it again once every result
     * is in, and that call passes the size check and builds the request. With no picks, it sends
     * the request at once.
     */
    private void doPublish() {
        showLoading("");
        if (imgList.size() > 0 && imgList.size() != assetList.size()) {
            assetList.clear();
            for (ImageModel imageModel : imgList) {
                upLoadImage(imageModel.path);
            }
            return;
        }

        PetCirclePublishRequest request = new PetCirclePublishRequest();

        // An address is sent only when at least one coordinate is nonzero, which excludes the
        // initial empty model.
        if (locationModel != null) {
            if (locationModel.longitude != 0 || locationModel.latitude != 0) {
                request.address = locationModel;
            }
        }
        // Ids come from petList, whose isSelect flags mark the choices, not from selectPetList.
        request.pets = getSelectPetIdList(petList);
        // The body is parsed from the raw text by CommonUtils.getContentDataList.
        request.body = CommonUtils.getContentDataList(etContent.getText().toString());
        request.assets = assetList;

        // On success, the screen returns RESULT_OK with publish_success set and then finishes. On
        // failure, assetList is cleared so that the next tap uploads every file again.
        NetSubscribe.doPublish(request, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                hideLoading();
                Intent intent = new Intent();
                intent.putExtra("publish_success", true);
                setResult(RESULT_OK, intent);
                finish();
                MqToastHelper.showToast(R.string.TOAST_MOMENTS_PUBLISH);
            }

            @Override
            public void onFailure(BaseResponse result) {
                hideLoading();
                assetList.clear();
                MqToastHelper.showWarning(getContext(), result.getMsg());
            }
        }));
    }

    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard height is the screen height minus the bottom of the visible frame,
                // and zero means the keyboard is hidden. For example, a 2340 px screen with the
                // visible area ending at 1500 gives 840.
                Rect r = new Rect();
                //判断窗口可见区域大小
                decorView.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                //计算软键盘的高度
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference != 0) {
                    // A new height is stored, applied as padding and passed to the emoji panel, so
                    // the panel opens at exactly the keyboard's size.
                    if (contentView.getPaddingBottom() != heightDifference) {
                        keyboardHeight = heightDifference;
                        contentView.setPadding(0, 0, 0, heightDifference);
                        etContent.requestFocus();
                        CommonUtils.resetPanelHeight(rlPanel, heightDifference);
                    } else {
                        // Same height as the current padding: the keyboard is up while the panel
                        // is visible and no switch is in progress, so the panel is hidden.
                        if (rlPanel.getVisibility() == View.VISIBLE && showPanel != true) {
                            setPanelState(false);
                        }
                    }
                } else {
                    // Keyboard gone and panel hidden: unless a switch is in progress, the padding
                    // and focus are dropped; during a switch, the flag is consumed instead.
                    if (rlPanel.getVisibility() == View.GONE) {
                        if (contentView.getPaddingBottom() != 0) {
                            if (showPanel != true) {
                                contentView.setPadding(0, 0, 0, 0);
                                setPanelState(false);
                                etContent.clearFocus();
                            } else {
                                showPanel = false;
                            }
                        }
                    } else {
                        // Panel visible with no keyboard: the switch to the panel has finished, so
                        // the flag is cleared.
                        showPanel = false;
                    }
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; a cancelled picker changes nothing.
        if (RESULT_OK == resultCode) {
            if (requestCode == ACTION_CHOOSE_AITE) {
                if (data != null) {
                    // flag is raised before the append so that afterTextChanged reformats the
                    // mention text.
                    flag = true;
                    String friends = data.getStringExtra("friends");
                    etContent.append(String.valueOf(friends));
                }
                KeyboardUtil.showKeyboard(etContent);
            } else if (requestCode == ACTION_CHOOSE_TOPIC) {
                if (data != null) {
                    flag = true;
                    String cTopics = data.getStringExtra("topics");
                    etContent.append(String.valueOf(cTopics));
                    KeyboardUtil.showKeyboard(etContent);
                } else {
                    // With justGoTag, a topic result without data closes this screen as well.
                    if (justGoTag) {
                        finish();
                    }
                }
            } else if (requestCode == ACTION_CHOOSE_AITE_EDIT) {
                if (data != null) {
                    flag = true;
                    String friends = data.getStringExtra("friends");
                    // Drops the first @ because the user already typed one, which started this
                    // picker.
                    etContent.append(String.valueOf(friends).replaceFirst("@", ""));
                }
                KeyboardUtil.showKeyboard(etContent);
            } else if (requestCode == ACTION_CHOOSE_TOPIC_EDIT) {
                if (data != null) {
                    flag = true;
                    String cTopics = data.getStringExtra("topics");
                    etContent.append(String.valueOf(cTopics).replaceFirst("#", ""));
                    KeyboardUtil.showKeyboard(etContent);
                } else {
                    if (justGoTag) {
                        finish();
                    }
                }
            } else if (requestCode == 101 && data != null) {
                // The album result replaces imgList and photos as a whole, keeping them
                // index-aligned. refreshImage then drops uploads made for the earlier picks.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
                ArrayList<String> selectedPhotoPaths = data.getStringArrayListExtra(EasyPhotos.RESULT_PATHS);
                boolean isOriginal = data.getBooleanExtra(EasyPhotos.RESULT_SELECTED_ORIGINAL, false);
                imgList.clear();
                for (Photo photo : resultPhotos) {
                    imgList.add(new ImageModel(photo.path, photo.type));
                }
                photos.clear();
                photos.addAll(resultPhotos);
                refreshImage();
            }
        }
    }

    /**
     * Without a cached fix, it starts a new LocationService and handles its first callback. With
     * showDialog, the fix goes to the chooser; otherwise city and district fill the label
     * directly. A cached bdLocation, stored only by showLocationDialog, skips the service.
     */
    private void initLocationOption(final boolean showDialog) {
        if (bdLocation == null) {
            final LocationService locationService = new LocationService(getContext());
            locationService.start();
            locationService.registerListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    if (showDialog) {
                        showLocationDialog(bdLocation);
                    } else {
                        rlLocation.setSelected(true);
                        locationModel = new LocationModel(bdLocation.getCity(), bdLocation.getDistrict(), bdLocation.getLatitude(), bdLocation.getLongitude());
                        tvLocation.setText(locationModel.city + " " + locationModel.district);
                    }
                    // Unregistered and stopped after the first fix, so each request is handled once.
                    locationService.unregisterListener(this);
                    locationService.stop();
                }
            });
        } else {
            showLocationDialog(bdLocation);
        }
    }

    private void showLocationDialog(BDLocation bdLocation) {
        // The options are index 0 (an empty model, meaning hide), 1 (city only) and 2 (city and
        // district). The fix is cached only when it carries an address; otherwise a warning is
        // shown.
        if (bdLocation.hasAddr()) {
            this.bdLocation = bdLocation;
            final List<LocationModel> dataList = new ArrayList<>();
            dataList.add(new LocationModel());
            dataList.add(new LocationModel(bdLocation.getCity(), null, bdLocation.getLatitude(), bdLocation.getLongitude()));
            dataList.add(new LocationModel(bdLocation.getCity(), bdLocation.getDistrict(), bdLocation.getLatitude(), bdLocation.getLongitude()));

            // The dialog is created once; its data and listener are replaced on each call.
            if (locationChooseDialog == null) {
                locationChooseDialog = new LocationChooseDialog(getContext());
            }
            locationChooseDialog.setDataList(dataList);
            locationChooseDialog.setOnLocationChooseListener(new LocationChooseDialog.OnLocationChooseListener() {
                @Override
                public void onChoose(int pos) {
                    if (pos == 0) {
                        locationModel = null;
                        rlLocation.setSelected(false);
                        tvLocation.setText(getResources().getString(R.string.publish_location_hide));
                    } else {
                        rlLocation.setSelected(true);
                        // Copies the non-empty city and district into a fresh model. The label
                        // becomes, for example, "City District" for option 2 or "City " for option
                        // 1.
                        LocationModel locationModel = dataList.get(pos);
                        StringBuffer sb = new StringBuffer();
                        PublishActivity.this.locationModel = new LocationModel();

                        if (!TextUtils.isEmpty(locationModel.city)) {
                            sb.append(locationModel.city).append(" ");
                            PublishActivity.this.locationModel.city = locationModel.city;
                        }

                        if (!TextUtils.isEmpty(locationModel.district)) {
                            sb.append(locationModel.district);
                            PublishActivity.this.locationModel.district = locationModel.district;
                        }

                        // Coordinates are copied for both options, so doPublish includes the
                        // address.
                        PublishActivity.this.locationModel.longitude = locationModel.longitude;
                        PublishActivity.this.locationModel.latitude = locationModel.latitude;

                        tvLocation.setText(sb);
                    }
                }
            });
            locationChooseDialog.show();
        } else {
            showWarning("获取地址失败");
        }
    }

    /**
     * Uploads one file. On success, it hands the result to addAsset. On failure, it only hides the
     * loading view, so the post is not sent. The loading view doPublish showed stays up meanwhile.
     */
    private void upLoadImage(String path) {
        NetSubscribe.uploadFile(path, new CallBackSub<UploadFileResponse>(getContext(), false) {
            @Override
            public void onSuccess(UploadFileResponse model) {
                if (model != null) {
                    addAsset(model);
                }
            }

            @Override
            public void onFailure(BaseResponse baseResponse) {
                super.onFailure(baseResponse);
                hideLoading();
            }
        });
    }

    /**
     * Synchronized because each upload callback appends here. The post is sent only when the count
     * reaches imgList.size(); until then the loading view stays up.
     */
    synchronized private void addAsset(UploadFileResponse model) {
        assetList.add(model);
        if (assetList.size() == imgList.size()) {
            doPublish();
        }
    }

    /**
     * Only spaces are removed before the blank test, so tabs or newlines count as content. It
     * returns true when there is any text or at least one asset.
     */
    public boolean check(boolean showTip) {
        if (TextUtils.isEmpty(etContent.getText().toString().replaceAll(" ", ""))
                && (imgList.size() == 0)) {
            if (showTip) {
                showWarning("请输入内容");
            }
            return false;
        }
        return true;
    }

    /**
     * With showDialog, the fresh list goes straight to the chooser, and petList changes only when
     * the user confirms. Without it, the list is cached and one pet is preselected.
     */
    private void getPetData(final boolean showDialog) {
        showLoading("");
        NetSubscribe.getPets(new CallBackSub<List<PetModel>>() {
            @Override
            public void onSuccess(List<PetModel> pets) {
                hideLoading();
                if (pets != null && pets.size() > 0) {
                    if (showDialog) {
                        showPetChooseDialog(pets);
                    } else {
                        int petId = getIntent().getIntExtra("default_pet_id", -1);
                        // The default_pet_id pet is selected when it is in the list; otherwise the
                        // first pet is. For example, id 7 at index 2 selects index 2.
                        if (petId != -1 && findPet(petId, pets) != -1) {
                            int pos = findPet(petId, pets);
                            petList.clear();
                            petList.addAll(pets);
                            petList.get(pos).isSelect = true;
                            selectPetList.clear();
                            selectPetList.add(petList.get(pos));
                            petAdapter.notifyDataSetChanged();
                        } else {
                            petList.clear();
                            petList.addAll(pets);
                            petList.get(0).isSelect = true;
                            selectPetList.clear();
                            selectPetList.add(petList.get(0));
                            petAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // An empty list shows a warning only when the user asked for the chooser.
                    if (showDialog) {
                        showWarning("未获取到宠物数据");
                    }
                }
            }

            @Override
            public void onFailure(BaseResponse baseResponse) {
                super.onFailure(baseResponse);
                hideLoading();
            }
        });
    }

    /**
     * Linear scan that returns the index of the first pet with this id, or -1.
     */
    private int findPet(int petId, List<PetModel> pets) {
        for (int i = 0; i < pets.size(); i++) {
            PetModel model = pets.get(i);
            if (model.id == petId)
                return i;
        }
        return -1;
    }

    /**
     * The dialog returns the list with its isSelect flags set. petList takes that list, and
     * selectPetList is rebuilt from it for the avatar row.
     */
    private void showPetChooseDialog(List<PetModel> pets) {
        PetChooseDialog petChooseDialog = new PetChooseDialog(getContext());
        petChooseDialog.setDataList(pets);
        petChooseDialog.setOnPetChooseListener(new PetChooseDialog.OnPetChooseListener() {
            @Override
            public void onChoose(List<PetModel> pets) {
                petList.clear();
                petList.addAll(pets);
                selectPetList.clear();
                selectPetList.addAll(getSelectPetList(petList));
                petAdapter.notifyDataSetChanged();
            }
        });
        petChooseDialog.show();
    }

    private List<PetModel> getSelectPetList(List<PetModel> pets) {
        List<PetModel> selectPetList = new ArrayList<>();
        for (PetModel petModel : pets) {
            // The size is checked before each add, so up to six selected pets are kept, in list
            // order.
            if (petModel.isSelect && selectPetList.size() <= 5) {
                selectPetList.add(petModel);
            }
        }
        return selectPetList;
    }

    /**
     * Collects the id of every pet marked isSelect, with no cap; these ids go into the request.
     */
    private List<Integer> getSelectPetIdList(List<PetModel> pets) {
        List<Integer> selectId = new ArrayList<>();
        for (PetModel petModel : pets) {
            if (petModel.isSelect) {
                selectId.add(petModel.id);
            }
        }
        return selectId;
    }

    /**
     * Creates a topic on the server and, on success, appends its formatted title to the text.
     */
    private void doAddTopic(String title) {
        showLoading("");
        TagModel tagModel = new TagModel();
        tagModel.title = title;
        NetSubscribe.doAddTopic(tagModel, new CallBackSub<TagModel>() {
            @Override
            public void onSuccess(TagModel tagModel) {
                hideLoading();
                if (tagModel != null) {
                    etContent.append(CommonUtils.getTopicString(tagModel.title));
                }
            }

            @Override
            public void onFailure(BaseResponse baseResponse) {
                super.onFailure(baseResponse);
                hideLoading();
            }
        });
    }

    public String compress(String str) {
        // Null and one-character input are returned unchanged.
        if (str == null) {
            return null;
        }
        if (str.length() == 1) {
            return str;
        }
        StringBuilder buff = new StringBuilder();
        int countContinusLikeChars = 0;
        for (int i = 1; i < str.length(); i++) {
            char a1 = str.charAt(1);
            char a2 = str.charAt(i - 1);
            if (a1 != a2) {
                buff.append(str.charAt(i - 1));
                buff.append(countContinusLikeChars);
            } else {
                countContinusLikeChars++;
            }
        }
        return buff.toString();
    }

    @Override
    public void onBackPressed() {
        // When there is content, asks for confirmation: confirm finishes the screen and cancel
        // keeps editing. An empty screen goes back directly.
        if (check(false)) {
            AlertMsgDialog alertMsgDialog = new AlertMsgDialog(this);
            alertMsgDialog.setTitle("真的不再考虑一下下嘛？");
            alertMsgDialog.setmCancelText("继续编辑");
            alertMsgDialog.setOkText("无情离开");
            alertMsgDialog.setmOnCompleteListener(new AlertMsgDialog.OnCompleteListener() {
                @Override
                public void onComplete() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
            alertMsgDialog.showDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void getLocation(final boolean showDialog) {
        // initLocationOption runs from the first callback whatever the value of granted; the
        // second overload does nothing.
        PermissionUtils.checkPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionUtils.OnPermissionRequestListener() {
            @Override
            public void onPermissionRequest(boolean granted, String message) {
                initLocationOption(showDialog);
            }

            @Override
            public void onPermissionRequest(boolean granted, @NonNull String[] message, int[] code) {

            }
        });
    }
}
