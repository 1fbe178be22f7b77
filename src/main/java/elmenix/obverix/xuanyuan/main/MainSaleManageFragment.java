/*
 * Shows the sales-management screen: a set of tappable entries that open sales, order, task, visit
 * and picture screens, plus badges that flag pending notices and orders waiting for approval.
 * onCreateView inflates the layout once and caches it in rootView, wires every entry to this
 * fragment's onClick, then runs onBaseResume; onResume runs onBaseResume again on every return to
 * the screen. onBaseResume redraws the badges from flags held by SalesHelper and TroopHelper,
 * shows the troop name and starts an asynchronous approval-count request. onClick checks whether a
 * troop exists and whether its status is 1 before it opens most screens, and shows a toast when it
 * cannot.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.SalesHelper;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.activity.ManageAchievementActivity;
import com.obverix.xuanyuan.activity.ManageOrderListActivity;
import com.obverix.xuanyuan.activity.ManageStoreOrderActivity;
import com.obverix.xuanyuan.activity.MyOrderApprovalActivity;
import com.obverix.xuanyuan.activity.NewStoreOrderActivity;
import com.obverix.xuanyuan.activity.TroopTipsActivity;
import com.obverix.xuanyuan.activity.UploadPicManagerActivity;
import com.obverix.xuanyuan.activity.VisitManageActivity;
import com.obverix.xuanyuan.activity.task.ManagerTaskCatActivity;
import com.obverix.xuanyuan.base.BaseFragment;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.team.TeamGroupActivity;

import elmenix.obverix.xuanyuan.R;

/**
 * One onClick handles every entry, so each new entry needs both a setOnClickListener call in
 * initViews and a case in the switch.
 */
public class MainSaleManageFragment extends BaseFragment implements View.OnClickListener {

    // about the team and troop layout
    private View rootView = null;
    private RelativeLayout teamLayout;
    private RelativeLayout taskLayout;
    private RelativeLayout orderLayout;
    private RelativeLayout newOrderLayout;
    private RelativeLayout visitLayout;
    private RelativeLayout achievementLayout;
    /**
     * Dot badges are only switched between VISIBLE and GONE and never carry text.
     */
    private ImageView teamBadge;
    private ImageView orderBadge;
    private ImageView taskBadge;
    private TextView troopNameView = null;

    /**
     * Unlike the dot badges, this one shows a number, set in refreshBadges.
     */
    TextView approvalBadge = null;

    /**
     * Needs rootView to be inflated first. Each cast assumes the matching view in
     * R.layout.mainsalemanagefragment has that type; a mismatch throws ClassCastException here.
     */
    private void initViews() {

        teamLayout = (RelativeLayout) rootView.findViewById(R.id.sale_team_layout);
        teamLayout.setOnClickListener(this);

        taskLayout = (RelativeLayout) rootView.findViewById(R.id.sale_task_layout);
        taskLayout.setOnClickListener(this);

        orderLayout = (RelativeLayout) rootView.findViewById(R.id.sale_order_layout);
        orderLayout.setOnClickListener(this);

        newOrderLayout = (RelativeLayout) rootView.findViewById(R.id.sale_neworder_layout);
        newOrderLayout.setOnClickListener(this);

        visitLayout = (RelativeLayout) rootView.findViewById(R.id.sale_visit_layout);
        visitLayout.setOnClickListener(this);

        achievementLayout = (RelativeLayout) rootView.findViewById(R.id.sale_achievement_layout);
        achievementLayout.setOnClickListener(this);

        // 图片上传
        View uploadPicRlyt = rootView.findViewById(R.id.sale_uploadpic_layout);
        uploadPicRlyt.setOnClickListener(this);

        // 订单审核
        View orderApprovalRlyt = rootView.findViewById(R.id.sale_orderapproval_layout);
        orderApprovalRlyt.setOnClickListener(this);

        // 我的门店订单
        View myStoreOrderRlyt = rootView.findViewById(R.id.sale_storeorder_layout);
        myStoreOrderRlyt.setOnClickListener(this);

        // The approval badge only shows a count and is not registered for clicks.
        approvalBadge = (TextView) rootView.findViewById(R.id.orderApproval_badge);

        teamBadge = (ImageView) rootView.findViewById(R.id.sale_team_badge);
        orderBadge = (ImageView) rootView.findViewById(R.id.sale_order_badge);
        taskBadge = (ImageView) rootView.findViewById(R.id.sale_task_badge);

        troopNameView = (TextView) rootView.findViewById(R.id.mytroop_name);
    }

    /**
     * 获取审核订单数量
     */
    private void loadApprovalCount() {
        // 防止null
        if (getActivity() == null || app == null) {
            return;
        }
        // The request needs a troop id, so users without a troop get no request and their badge is
        // hidden instead.
        TroopHelper troopHelper = TroopHelper.getInstance(app);
        // 加入战队后,才调用接口获取审核订单
        if (troopHelper.isTroopAvailable()) {
            RequestParams params = new RequestParams();
            params.put("userId", app.getCurrentUserId());
            params.put("troopId", troopHelper.getTroopId());
            // The result is handled asynchronously by ApprovalCountHandler, which is given
            // this fragment and its activity.
            RestClient.getInstance(app).get(app.getApplicationContext(), "/order/approval/count", params, new ApprovalCountHandler(this, getActivity()));
        } else {
            // approvalBadge must already be set by initViews, or this line throws
            // NullPointerException.
            approvalBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Public and null-guarded, so it can run before initViews without failing; it does nothing
     * until app is set.
     */
    public void refreshBadges() {
        if (app != null) {

            if (null != taskBadge) {
                if (SalesHelper.getInstance(app).isHasTaskNotice()) {
                    taskBadge.setVisibility(View.VISIBLE);
                } else {
                    taskBadge.setVisibility(View.GONE);
                }
            }

            if (null != orderBadge) {
                if (SalesHelper.getInstance(app).isHasOrderNotice()) {
                    orderBadge.setVisibility(View.VISIBLE);
                } else {
                    orderBadge.setVisibility(View.GONE);
                }
            }

            // 订单审核
            if (null != approvalBadge) {
                // Uses the count stored in SalesHelper, not the live request started by
                // loadApprovalCount.
                int approvalCount = SalesHelper.getInstance(app).getApprovalCount();
                // 有订单就显示
                if (approvalCount > 0) {
                    approvalBadge.setVisibility(View.VISIBLE);
                    // 超过9条显示N
                    if (approvalCount > 9) {
                        approvalBadge.setText("N");
                    } else {
                        approvalBadge.setText(String.valueOf(approvalCount));
                    }
                } else {
                    approvalBadge.setVisibility(View.GONE);
                }
            }

            if (null != teamBadge) {
                // Team status notices come from TroopHelper, while the other flags come from
                // SalesHelper.
                if (TroopHelper.getInstance(app).isHasStatusNotice()) {
                    teamBadge.setVisibility(View.VISIBLE);
                } else {
                    teamBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBasePause() {

    }

    /**
     * Uses troopNameView and TroopHelper without null checks, so it must run after initViews and
     * after app is set.
     */
    @Override
    public void onBaseResume() {
        refreshBadges();

        TroopHelper troopHelper = TroopHelper.getInstance(app);
        if (troopHelper.isTroopAvailable()) {
            // When isTroopAvailable is true, getTroop() is expected to return a non-null troop.
            troopNameView.setText(troopHelper.getTroop().getName());
        } else {
            troopNameView.setText("没有加入战队");
        }

        loadApprovalCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sale_team_layout:
            // Hides the dot without clearing the flag in TroopHelper, so the next refreshBadges
            // draws it again from that flag.
            teamBadge.setVisibility(View.GONE);
            if (TroopHelper.getInstance(app).isTroopAvailable()) {
                Intent intent = new Intent(getActivity(), TeamGroupActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), TroopTipsActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.sale_task_layout:
            if (TroopHelper.getInstance(app).isTroopAvailable()) {
                // update the badge
                if (SalesHelper.getInstance(app).isHasTaskNotice()) {
                    taskBadge.setVisibility(View.VISIBLE);
                } else {
                    taskBadge.setVisibility(View.GONE);
                }

                sendBroadCast("MAINTAB_REFRESHSALE");

                Intent intent = new Intent(getActivity(), ManagerTaskCatActivity.class);
                startActivity(intent);
            } else {
                MTToast.toast(getActivity(), "请加入战队后体验该功能");
            }
            break;
        case R.id.sale_order_layout:
            // This case and the next three check getTroop() for null instead of calling
            // isTroopAvailable, and status 1 opens the feature. Example: status 0 shows the
            // not-yet-enabled toast, and no troop at all shows the join-troop toast.
            if (TroopHelper.getInstance(app).getTroop() != null) {
                if (1 == TroopHelper.getInstance(app).getTroop().getStatus()) {
                    orderBadge.setVisibility(View.GONE);
                    // The flag is cleared before the broadcast is sent, so anything that refreshes
                    // in response reads the cleared value.
                    SalesHelper.getInstance(app).setHasOrderNotice(false);
                    sendBroadCast("MAINTAB_REFRESHSALE");

                    Intent intent = new Intent(getActivity(), ManageOrderListActivity.class);
                    startActivity(intent);
                } else {
                    MTToast.toast(getActivity(), "您还未开通进销存，如需体验下单功能，请切换至体验账号。");
                }
            } else {
                MTToast.toast(getActivity(), "请加入战队后体验该功能");
            }
            break;
        case R.id.sale_neworder_layout:
            // With no troop this entry shows the not-yet-enabled message, not the join-troop
            // message that the other entries use.
            if (TroopHelper.getInstance(app).getTroop() != null) {
                if (1 == TroopHelper.getInstance(app).getTroop().getStatus()) {
                    Intent intent = new Intent(getActivity(), NewStoreOrderActivity.class);
                    startActivity(intent);
                } else {
                    MTToast.toast(getActivity(), "您还未开通进销存，如需体验下单功能，请切换至体验账号。");
                }
            } else {
                MTToast.toast(getActivity(), "您还未开通进销存，如需体验下单功能，请切换至体验账号。");
            }
            break;
        case R.id.sale_visit_layout:
            // Visits need only a troop to exist; the troop status is not checked.
            if (TroopHelper.getInstance(app).getTroop() != null) {

                Intent intent = new Intent(getActivity(), VisitManageActivity.class);
                startActivity(intent);

            } else {
                MTToast.toast(getActivity(), "请加入战队后体验该功能");
            }
            break;
        case R.id.sale_achievement_layout:
            if (TroopHelper.getInstance(app).getTroop() != null) {
                if (TroopHelper.getInstance(app).getTroop().getStatus() == 1) {
                    Intent intent = new Intent(getActivity(), ManageAchievementActivity.class);
                    startActivity(intent);
                } else {
                    MTToast.toast(getActivity(), "您还未开通进销存，如需体验该功能，请切换至体验账号。");
                }
            } else {
                MTToast.toast(getActivity(), "请加入战队后体验该功能");
            }
            break;

        // The braces scope the local troopHelper, so the next case can declare the same name.
        case R.id.sale_storeorder_layout: {
            TroopHelper troopHelper = TroopHelper.getInstance(app);
            if (troopHelper.isTroopAvailable()) {
                // Safe only because isTroopAvailable passed above, which implies getTroop() is
                // non-null.
                if (troopHelper.getTroop().getStatus() == 1) {
                    Intent i = new Intent(getActivity(), ManageStoreOrderActivity.class);
                    startActivity(i);
                } else {
                    MTToast.toast(getActivity(), "您还未开通进销存，如需体验该功能，请切换至体验账号。");
                }
            } else {
                MTToast.toast(getActivity(), "请加入战队后体验该功能");
            }

        }
            break;

        case R.id.sale_orderapproval_layout: {
            TroopHelper troopHelper = TroopHelper.getInstance(app);
            if (troopHelper.isTroopAvailable()) {
                if (troopHelper.getTroop().getStatus() == 1) {
                    Intent intent = new Intent(getActivity(), MyOrderApprovalActivity.class);
                    startActivity(intent);
                } else {
                    MTToast.toast(getActivity(), "您还未开通进销存，如需体验该功能，请切换至体验账号。");
                }
            } else {
                MTToast.toast(getActivity(), "请加入战队后体验该功能");
            }
        }
            break;
        // Picture upload opens without any troop or status check.
        case R.id.sale_uploadpic_layout: {
            Intent i = new Intent(getActivity(), UploadPicManagerActivity.class);
            startActivity(i);
        }
            break;
        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retrieves the application object when the base class has not set it yet, which works
        // only while the fragment is attached to an activity.
        if (app == null && getActivity() != null) {
            app = (XuanyuanApplication) this.getActivity().getApplication();
        }
        // The view is built once and kept for the fragment's whole life, so badge and text state
        // survive when the view is torn down and recreated.
        if (rootView == null) {
            // Inflates with a null parent, so the root view does not take layout parameters from
            // container.
            rootView = inflater.inflate(R.layout.mainsalemanagefragment, null);
            initViews();
            onBaseResume();
            loadApprovalCount();
        } else {
            // 复用已创建的视图，先从旧的父布局中移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A view already attached to a parent cannot be returned again; the container would
            // throw IllegalStateException when it adds the view.
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Asks for a fresh approval count each time the cached view is handed back.
            loadApprovalCount();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws badges and the troop name each time the fragment resumes, including after a
        // pushed activity closes.
        onBaseResume();
    }

}
