/*
 * Implements one ranking page. It inflates the list layout, attaches a vertical RecyclerView with
 * a GiftSubListAdapter, and requests either the contribution list or the charm list at once. Both
 * request methods ask for the first 100 entries of the period in contributionType. When the status
 * code is 0, they fill empty contribution values with placeholder text, show the current user's
 * row through setSelfInfo, and then hand the ranking to the adapter. Any other status code shows
 * the server message as a toast. getRootView supplies the page view to the pager, and getName
 * supplies its tab title.
 */
package com.evvario.views.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.adapter.GiftSubListAdapter;
import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Status;
import com.evvario.common.network.interfaces.LiveService;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.GiftListBean;
import com.evvario.entity.GiftListInfo;
import com.evvario.event.UserProfileEvent;
import com.evvario.ui.R;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class GiftSubListView {


    /**
     * This field initializer runs before the constructor body, so the service is ready when the
     * constructor starts its request.
     */
    public LiveService liveService = RetrofitManager.getInstance().getService(LiveService.class);
    public RelativeLayout rlRoot;
    /**
     * Sent as the request's type parameter, and it also chooses the title that getName returns.
     */
    public int contributionType;
    public int roomId;
    public GiftSubListAdapter adapter;
    public Context mContext;

    //listType 0 贡献榜 1魅力榜 contributionType 0,日榜 1,周榜
    public GiftSubListView(Context context, int mroomId, int listType, int mcontributionType) {
        mContext = context;
        contributionType = mcontributionType;
        roomId = mroomId;
        // Inflated with no parent and attachToRoot false, so the view has no parent until the
        // pager adds it.
        rlRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.gift_sub_list, null, false);
        adapter = new GiftSubListAdapter(context);
        RecyclerView recyclerView = rlRoot.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The request starts only after the adapter is created and attached just above, because
        // the asynchronous result is delivered into that adapter.
        if (listType == 0) {
            getContributionList();
        } else {
            getCharmList();
        }
    }

    /**
     * Fills the current user's row at the foot of the page. A null bean, meaning the response had
     * no current user, leaves the row as it was inflated.
     */
    @SuppressLint("SetTextI18n")
    private void setSelfInfo(GiftListBean bean) {
        if (bean == null) {
            return;
        }
        int no = bean.getRank();
        TextView tvNo = rlRoot.findViewById(R.id.tv_no);

        // A rank of 0 shows "...", and any other rank shows its number, for example rank 7 shows
        // "7".
        tvNo.setText(no == 0 ? "..." : no + "");
        ImageLoadManager.loadImageCircle(mContext, bean.getAvatar(),
                rlRoot.findViewById(R.id.iv_avatar));
        // Tapping the avatar posts a profile-dialog event carrying this user's uid on the default
        // EventBus.
        rlRoot.findViewById(R.id.iv_avatar).setOnClickListener(v ->
                EventBus.getDefault().post(new UserProfileEvent(UserProfileEvent.Type.SHOW_PROFILE_DIALOG, new UserProfileEvent.Data(bean.getUid()))));
        ImageLoadManager.loadSVGAURLImage(mContext, bean.getAvatarFrameUrl(),
                rlRoot.findViewById(R.id.iv_avatar_bg));
        ((TextView) rlRoot.findViewById(R.id.tv_nick_name)).setText(bean.getNickname());
        ((ImageView) rlRoot.findViewById(R.id.iv_sex)).setImageResource(bean.getGender() == 1 ?
                R.drawable.icon_sex_male : R.drawable.icon_sex_female);

        ImageLoadManager.loadImageNoCrop(mContext, bean.getLevelUrl(),
                rlRoot.findViewById(R.id.iv_grade));
        ((TextView) rlRoot.findViewById(R.id.tv_candy_value)).setText(bean.getContribute());

    }

    /**
     * Requests entries from startIndex 0 with count 100 for the period in contributionType. roomId
     * is also passed directly to the service method alongside the parameter map.
     */
    public void getCharmList() {        //魅力榜
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_GET,
                "v2/yrooms/audio/" + "{roomId}" + "/income/list")
                .setQuery("{roomid}", roomId + "")
                .setParams("startIndex", 0)
                .setParams("count", 100)
                .setParams("type", contributionType)
                .build();
        liveService.getCharmList(roomId, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.sessionTransformer())
                .subscribe(new Observer<BaseRep<GiftListInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<GiftListInfo> data) {
                        Status status = data.status;
                        // A status code of 0 means success, and only then are data.data and its
                        // lists read.
                        if (status.statuscode == 0) {
                            GiftListBean currentUser = data.data.getCurrentUser();
                            // StringUtils.isEmpty is true for both null and "", so either one
                            // becomes 暂无收益.
                            if (currentUser != null && StringUtils.isEmpty(currentUser.getContribute()))
                                currentUser.setContribute("暂无收益");

                            ArrayList<GiftListBean> users = data.data.getContributeUsers();
                            for (GiftListBean user : users) {
                                if (StringUtils.isEmpty(user.getContribute()))
                                    user.setContribute("暂无收益");
                            }
                            // The self row is filled before the ranking list is handed to the
                            // adapter, and both steps happen only on success.
                            setSelfInfo(currentUser);
                            adapter.addData(users);

                        } else {
                            // For any nonzero status the page stays empty and only the server's
                            // message is shown.
                            Utils.showToast(status.message);
                        }
                    }

                    // An error ends the stream without touching the page, so the list stays empty
                    // and the self row keeps its layout defaults.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Same flow as getCharmList, except it uses the contribute/list path, a different service
     * method and the placeholder 暂无贡献.
     */
    public void getContributionList() { //贡献榜

        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_GET,
                "v2/yrooms/audio/" + "{roomId}" + "/contribute/list")
                .setQuery("{roomid}", roomId + "")
                .setParams("startIndex", 0)
                .setParams("count", 100)
                .setParams("type", contributionType)
                .build();
        liveService.getContributionList(roomId, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.sessionTransformer())
                .subscribe(new Observer<BaseRep<GiftListInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<GiftListInfo> data) {
                        Status status = data.status;
                        if (status.statuscode == 0) {
                            GiftListBean currentUser = data.data.getCurrentUser();
                            if (currentUser != null && StringUtils.isEmpty(currentUser.getContribute()))
                                currentUser.setContribute("暂无贡献");

                            ArrayList<GiftListBean> users = data.data.getContributeUsers();
                            for (GiftListBean user : users) {
                                if (StringUtils.isEmpty(user.getContribute()))
                                    user.setContribute("暂无贡献");
                            }
                            setSelfInfo(currentUser);
                            adapter.addData(users);

                        } else {
                            Utils.showToast(status.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Returns the same instance on every call, and the pager adapter adds and removes it as pages
     * come and go.
     */
    public RelativeLayout getRootView() {
        return rlRoot;
    }


    /**
     * Any type other than 0, for example 1, gets the weekly title.
     */
    public String getName() {
        if (contributionType == 0) {
            return "日榜";
        } else {
            return "周榜";
        }
    }

}
