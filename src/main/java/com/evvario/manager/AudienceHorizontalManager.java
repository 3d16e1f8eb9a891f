/*
 * Keeps a room's horizontal strip of audience avatars: the view made by getView, a member list
 * held in descending userShowValue order, and an adapter that is handed the list after each
 * change. JSON room messages enter through updateMemberInfos, which either replaces the whole list
 * or inserts one member in order, and removeRoomMember drops a member by uid. getView must run
 * before any list change, since it creates the adapter every update writes to. getRoomMembers
 * requests members from LiveModel, with isLoading blocking overlapping requests.
 */
package com.evvario.manager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvario.adapter.RecycleHorizonAudienceAdapter;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.LiveModel;
import com.evvario.entity.MemberInfo;
import com.evvario.ui.R;
import com.evvario.ui.activity.room.RoomActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudienceHorizontalManager {

    /**
     * Set by getView; the private findViewById reads from it, so initView works only after
     * inflation.
     */
    public View mView;
    public RoomActivity mActivity;
    public RecyclerView recycleview_horizental_audience;
    /**
     * Null until first set or touched; removeRoomMember and addRoomMember create it lazily, while
     * setRoomMemberList may store null.
     */
    public ArrayList<MemberInfo.MemberBean> mRoomMemberList;
    public RecycleHorizonAudienceAdapter mRecycleHorizonAudienceAdapter;

    /**
     * True while a getRoomMembers request is in flight; cleared in onError and onComplete so a
     * later call can start a new one.
     */
    public boolean isLoading;

    public AudienceHorizontalManager(RoomActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Lays the recycler out horizontally and attaches a fresh adapter; called only from getView
     * after mView exists.
     */
    private void initView() {
        // 观众头像初始化
        recycleview_horizental_audience = (RecyclerView) findViewById(R.id.recycleview_horizental_audience);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mActivity);
        recycleview_horizental_audience.setLayoutManager(mLinearLayoutManager);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleHorizonAudienceAdapter = new RecycleHorizonAudienceAdapter(mActivity);
        recycleview_horizental_audience.setAdapter(mRecycleHorizonAudienceAdapter);

    }


    /**
     * 查询直播间粉丝列表
     */
    public void getRoomMembers() {
        // A call made while a request is pending returns without doing anything.
        if (!isLoading) {
            isLoading = true;
            LiveModel.newInstance().getRoomMembers(mActivity.getRoomId()).subscribe(new Observer<BaseRep<MemberInfo>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseRep<MemberInfo> value) {
                    Object rep = value.data;

                }

                @Override
                public void onError(Throwable e) {
                    isLoading = false;
                }

                @Override
                public void onComplete() {
                    isLoading = false;
                }
            });
        }
    }


    /**
     * Each call inflates a new layout and replaces mView, the recycler and the adapter, so earlier
     * views stop getting updates.
     */
    public View getView() {
        mView = View.inflate(mActivity, R.layout.room_horizontal_audience_layouyt, null);
        initView();
        return mView;
    }

    private View findViewById(int id) {
        return mView.findViewById(id);
    }

    public void removeRoomMember(int uid) {
        if (mRoomMemberList == null) {
            mRoomMemberList = new ArrayList<>();
        }

        MemberInfo.MemberBean memberBean = null;

        // The loop does not break, so if a uid appears twice the last match is the one picked.
        for (int i = 0; i < mRoomMemberList.size(); i++) {
            if (mRoomMemberList.get(i).uid == uid) {
                memberBean = mRoomMemberList.get(i);
            }
        }
        // The adapter is refreshed only when a match was found; an unknown uid leaves list and
        // adapter as they were.
        if (memberBean != null) {
            mRoomMemberList.remove(memberBean);
            mRecycleHorizonAudienceAdapter.setData(mRoomMemberList);
        }
    }

    public void setRoomMemberList(ArrayList<MemberInfo.MemberBean> roomMemberList) {
        if (roomMemberList != null) {
            // Sorts the caller's list in place, comparing userShowValue as strings, so "9" comes
            // ahead of "10" because '9' is greater than '1'. A null list skips sorting and is
            // stored and passed to the adapter as null.
            Collections.sort(roomMemberList, new Comparator<MemberInfo.MemberBean>() {
                @Override
                public int compare(MemberInfo.MemberBean o1, MemberInfo.MemberBean o2) {
                    // 按userShowValue降序排序
                    if (o1.userShowValue.compareTo(o2.userShowValue) > 0) {
                        return -1;
                    } else if (o1.userShowValue.compareTo(o2.userShowValue) == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }
        this.mRoomMemberList = roomMemberList;
        mRecycleHorizonAudienceAdapter.setData(mRoomMemberList);
    }

    public void updateMemberInfos(JSONObject jsonObject) {

        // Without a "users" array the message changes nothing.
        JSONArray users = jsonObject.optJSONArray("users");

        if (null != users) {
            ArrayList<MemberInfo.MemberBean> membersRank = new ArrayList<MemberInfo.MemberBean>();
            for (int i = 0; i < users.length(); i++) {
                JSONObject obj = users.optJSONObject(i);

                MemberInfo.MemberBean avatarUser = new MemberInfo.MemberBean();
                // Missing keys fall back to org.json defaults: 0 for the int fields and an empty
                // string for the string fields.
                avatarUser.uid = obj.optInt("uid");
                avatarUser.avatar = obj.optString("avatar");
                avatarUser.nickName = obj.optString("nickname");
                avatarUser.userShowValue = obj.optString("userShowValue");
                avatarUser.avatarFrameUrl = obj.optString("avatarFrameUrl");
                avatarUser.credit = obj.optInt("credit");
                avatarUser.role = obj.optInt("role");
                avatarUser.guardian = obj.optInt("guardianState");
                membersRank.add(avatarUser);
            }

            // Subtype 1 replaces the whole list (sorted); subtype 2 inserts only the first parsed
            // user; any other subtype is parsed and then dropped.
            if (jsonObject.optInt("subtype") == 1) {
                setRoomMemberList(membersRank);
            } else if (jsonObject.optInt("subtype") == 2 && membersRank.size() > 0) {
                addRoomMember(membersRank.get(0));
            }
        }

    }

    /**
     * Inserts one member while keeping the list in descending userShowValue order, then refreshes
     * the adapter.
     */
    private void addRoomMember(MemberInfo.MemberBean data) {

        // The room's anchor is never shown in the audience strip.
        if (mActivity.enterRoomInfo != null && data.getUid() == mActivity.enterRoomInfo.getAnchor().getUid()) {
            return;
        }

        if (mRoomMemberList == null) {
            mRoomMemberList = new ArrayList<>();
        }

        // Removes the first entry with the same uid so a member who arrives again is repositioned
        // by its new value rather than duplicated.
        if (mRoomMemberList.size() != 0) {
            // 存在先删除
            for (int i = 0; i < mRoomMemberList.size(); i++) {
                if (mRoomMemberList.get(i).getUid() == data.getUid()) {
                    mRoomMemberList.remove(i);
                    break;
                }
            }
        }

        // With an empty list the member is simply added; the ordering loop below needs at least
        // one element to append after.
        if (mRoomMemberList.size() == 0) {
            mRoomMemberList.add(data);
            mRecycleHorizonAudienceAdapter.setData(mRoomMemberList);
            return;
        }

        // 排序进行加入
        for (int i = 0; i < mRoomMemberList.size(); i++) {

            // Inserts before the first entry whose value is lower, so equal values go after
            // existing ones; if none is lower it appends. Example with values "9","7","5" and new
            // "7": indexes 0 and 1 pass, index 2 holds "5", so the list becomes "9","7","7","5"; a
            // new "3" reaches the last index and is appended.
            if (mRoomMemberList.get(i).getUserShowValue().compareTo(data.getUserShowValue()) >= 0) {
                if (i == mRoomMemberList.size() - 1) {
                    mRoomMemberList.add(data);
                    break;
                }
            } else {
                mRoomMemberList.add(i, data);
                break;
            }
        }

        mRecycleHorizonAudienceAdapter.setData(mRoomMemberList);

    }

}
