/*
 * Builds the member-centre screen from four separate requests and one RecyclerView shared by two
 * tabs. initView finds the views and binds both adapters once to the ranks and points lists.
 * loadData starts the info, KOL, rank and history requests, and each callback refills its list in
 * place or sets its own views. The tabs only swap which adapter the RecyclerView shows. Check-in
 * and the KOL application re-run just the requests whose data they change.
 */
package com.project.mengquan.androidbase.view.activity.my.members;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.SimpleBaseActivity;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.request.ApplyKolRequest;
import com.project.mengquan.androidbase.model.response.KolInfo;
import com.project.mengquan.androidbase.model.response.MembersInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.PointModel;
import com.project.mengquan.androidbase.model.response.RankModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.router.RouterPathConstants;
import com.project.mengquan.androidbase.view.viewholder.MemberPointViewHolder;
import com.project.mengquan.androidbase.view.viewholder.MemberRankViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员中心（首页签到图标、菜单 /my/members）：等级和积分、每日签到、达人状态和申请、积分排行、积分记录。
 */
@Route(path = RouterPathConstants.MY_MEMBERS)
public class MembersActivity extends SimpleBaseActivity {
    /**
     * Backing list owned by rankAdapter. It is cleared and refilled in place, never reassigned, so
     * the adapter keeps seeing the same list object.
     */
    private List<RankModel> ranks = new ArrayList<>();
    /**
     * Follows the same in-place rule as ranks, for pointAdapter.
     */
    private List<PointModel> points = new ArrayList<>();
    private CommonRecyclerAdapter<RankModel> rankAdapter;
    private CommonRecyclerAdapter<PointModel> pointAdapter;
    private RecyclerView recyclerView;
    private TextView tvName, tvLevel, tvCheckinDays, tvCheckin, tvKolStatus, tvApplyKol, tvTabRank, tvTabHistory;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_members;
    }

    @Override
    protected String getTitleStr() {
        return "会员中心";
    }

    @Override
    protected void initView() {
        tvName = findViewById(R.id.tv_name);
        tvLevel = findViewById(R.id.tv_level);
        tvCheckinDays = findViewById(R.id.tv_checkin_days);
        tvCheckin = findViewById(R.id.tv_checkin);
        tvKolStatus = findViewById(R.id.tv_kol_status);
        tvApplyKol = findViewById(R.id.tv_apply_kol);
        tvTabRank = findViewById(R.id.tv_tab_rank);
        tvTabHistory = findViewById(R.id.tv_tab_history);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        rankAdapter = new CommonRecyclerAdapter<>(ranks, new MemberRankViewHolder(getContext()));
        // Tapping a ranking row whose entry has no user does nothing.
        rankAdapter.setOnItemClickListenr((view, position) -> {
            if (ranks.get(position).user != null) {
                Router.goUserHome(getContext(), ranks.get(position).user.id);
            }
        });
        pointAdapter = new CommonRecyclerAdapter<>(points, new MemberPointViewHolder(getContext()));

        tvTabRank.setOnClickListener(v -> showTab(true));
        tvTabHistory.setOnClickListener(v -> showTab(false));
        tvCheckin.setOnClickListener(v -> checkIn());
        tvApplyKol.setOnClickListener(v -> applyKol());
        // Picks the rank tab at start, so the RecyclerView has an adapter before any data arrives.
        showTab(true);
    }

    @Override
    protected void loadData() {
        // Each request's callback updates only its own views and list, so these four calls need no
        // particular order.
        loadInfo();
        loadKol();
        loadRanks();
        loadHistory();
    }

    /**
     * true shows the ranking and marks its tab; false shows the point history. Swapping the
     * adapter keeps both lists loaded, so switching tabs needs no reload.
     */
    private void showTab(boolean rank) {
        tvTabRank.setSelected(rank);
        tvTabHistory.setSelected(!rank);
        recyclerView.setAdapter(rank ? rankAdapter : pointAdapter);
    }

    private void loadInfo() {
        NetSubscribe.getMembersInfo(new CallBackSub<MembersInfo>(getContext()) {
            @Override
            public void onSuccess(MembersInfo info) {
                if (info == null) return;
                tvName.setText(info.user == null ? "" : info.user.name);
                // For example, level_name "V2" with 120 points reads "V2  积分 120", with two
                // spaces.
                tvLevel.setText(info.level_name + "  积分 " + info.points);
                tvCheckinDays.setText("已连续签到 " + info.checkin_days + " 天");
                // The button text follows the server's is_checkin, so after checking in it changes
                // only when a new loadInfo reply arrives.
                tvCheckin.setText(info.is_checkin ? "已签到" : "签到");
            }
        });
    }

    private void loadKol() {
        NetSubscribe.getKolInfo(new CallBackSub<KolInfo>() {
            @Override
            public void onSuccess(KolInfo kol) {
                if (kol == null) return;
                tvKolStatus.setText("达人认证：" + kol.status_text);
                // is_kol == 1 hides the apply button; any other value, including 0, shows it.
                tvApplyKol.setVisibility(kol.is_kol == 1 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void loadRanks() {
        NetSubscribe.getRanks(new CallBackSub<List<RankModel>>() {
            @Override
            public void onSuccess(List<RankModel> data) {
                // The list is cleared before the null check, so a null reply empties the ranking
                // instead of leaving stale rows.
                ranks.clear();
                if (data != null) {
                    ranks.addAll(data);
                }
                rankAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadHistory() {
        NetSubscribe.getPointsHistory(new CallBackSub<PagedResponse<PointModel>>() {
            @Override
            public void onSuccess(PagedResponse<PointModel> data) {
                // Only the item list inside the paged reply is kept; the reply's other fields are
                // not used here.
                points.clear();
                if (data != null && data.data != null) {
                    points.addAll(data.data);
                }
                pointAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A second check-in on the same day is refused by the server, whose message is shown.
     */
    private void checkIn() {
        NetSubscribe.doCheckIn(new CallBackSub<Object>(getContext()) {
            @Override
            public void onSuccess(Object data) {
                // A check-in changes member info, ranking and point history, so all three are
                // reloaded; the KOL status is left alone.
                showToast("签到成功");
                loadInfo();
                loadRanks();
                loadHistory();
            }
        });
    }

    private void applyKol() {
        // Sends an empty request. On success, only the KOL status is reloaded, which hides the
        // apply button once is_kol becomes 1.
        NetSubscribe.doApplyKol(new ApplyKolRequest(), new CallBackSub<Object>(getContext()) {
            @Override
            public void onSuccess(Object data) {
                showToast("申请已提交");
                loadKol();
            }
        });
    }
}
