/*
 * Keeps one shared copy of the current user's troop, its teams and its member list, backed by two
 * JSON strings cached by the application object and by a member database table. Reads go through
 * getLocalTroop and getAllMembers, which refill the in-memory fields from the cached JSON when
 * they are empty. Writes change those fields and then re-serialize them with saveTroopToCache or
 * saveMembToCache. loadTroopFromServer fetches the troop, appends a headquarters team and then
 * calls loadAllMembers, which merges incremental member updates into the database and reloads the
 * list. progressStatusChanged applies pushed notices to the same state, and hasMemberChanged tells
 * readers that members or teams moved.
 */
package com.obverix.xuanyuan.helper;

import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.dao.TroopMemberDao;
import com.obverix.xuanyuan.rest.GenAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.ResResult;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ChatEntity;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.PayTypeNotifyEntity;
import com.obverix.xuanyuan.rest.entity.Team;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.MD5Util;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Used through getInstance, so every caller shares the same troop, member list and loading flags
 * held in the instance fields.
 */
public class TroopHelper {

    private static final String TAG = "TroopHelperEx";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TroopHelper instance = null;
    XuanyuanApplication app = null;

    /**
     * A Loading flag blocks a second request while one is in flight. A Loaded flag blocks any
     * refetch after a successful response until clearTroop or forceTroopLoad resets it.
     */
    boolean isTroopLoading = false, isMemberLoading = false, isTroopLoaded = false, isMemberLoaded = false;

    /**
     * Set to true after member or team changes; only setHasMemberChanged turns it back to false.
     */
    boolean hasMemberChanged = false;
    /**
     * Set to true each time progressStatusChanged handles a notice; callers read and reset it.
     */
    private boolean hasStatusNotice = false;

    /**
     * Null means not loaded yet or cleared; getLocalTroop and getTroopId refill it from the cache
     * while it is null.
     */
    Troop troop = null;

    /**
     * Raw list of Member objects; when it is null or empty, getAllMembers reloads it from the
     * cached JSON.
     */
    ArrayList allMembers = null;


    public TroopHelper(XuanyuanApplication app) {
        this.app = app;

    }

    /**
     * When the id is the current user's, the whole troop is cleared instead of one member being
     * removed. Otherwise the first member with that user id is removed, the matching team's count
     * is lowered by one and only the member cache is written. The adjusted count stays in memory
     * until a later troop save.
     */
    private void deleteMemberByUserId(String userid) {
        LogUtil.d(TAG, "deleteMemberByUserId---> userid = " + userid);
        if (userid != null && userid.trim().equals(app.getCurrentUserId())) {
            //当前用户账号
            LogUtil.d(TAG, "deleteMemberByUserId---> step1 ");
            // Removing the current user means leaving the troop, so all troop and member state is
            // wiped.
            clearTroop();
        } else {
            Troop t = getLocalTroop();
            if (t != null) {
                LogUtil.d(TAG, "deleteMemberByUserId---> step3 ");
                List members = getAllMembers();
                if (members != null) {
                    // members and allMembers are the same list object, because getAllMembers
                    // returns the field. The break right after the removal keeps the iterator from
                    // advancing over a changed list, which would throw
                    // ConcurrentModificationException.
                    for (Iterator iterator = members.iterator(); iterator.hasNext(); ) {
                        Member member = (Member) iterator.next();
                        if (userid.equals(member.getUser().getId())) {
                            int teamid = member.getTeamid();
                            allMembers.remove(member);

                            // There is no break, so every team whose code matches is decremented.
                            for (Team team : (List<Team>) t.getTeamList()) {
                                if (teamid == team.getCode()) {
                                    team.setCount(team.getCount() - 1);
                                }
                            }
                            hasMemberChanged = true;
                            saveMembToCache();
                            break;
                        }
                    }
                }
            } else {
                LogUtil.d(TAG, "deleteMemberByUserId---> step2 ");
            }

        }

    }

    /**
     * 查找指定团队的团队领导人
     */

    private Member findLeaderInTeam(int teamid) {
        LogUtil.d(TAG, "findLeaderInTeam---> ");
        Troop t = getLocalTroop();
        if (t != null) {
            List members = getAllMembers();
            if (members != null) {
                for (Iterator iterator = members.iterator(); iterator.hasNext(); ) {
                    Member member = (Member) iterator.next();
                    // Returns the first member of the team whose role is 1, the same role value
                    // that isTeamLeader tests.
                    if (member.getTeamid() == teamid && member.getRole() == 1) {
                        return member;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null argument keeps the app stored earlier. If the very first call passes null, the
     * instance is created without an app.
     */
    public static TroopHelper getInstance(XuanyuanApplication app) {
        if (instance == null) {
            instance = new TroopHelper(app);
        }
        if (app != null) {
            instance.app = app;
        }
        return instance;
    }

    /**
     * When neither memory nor the cache holds a troop, this returns null and tries the cache again
     * on every later call.
     */
    private Troop getLocalTroop() {
        LogUtil.d(TAG, "getLocalTroop--->start");
        if (troop == null) {
            troop = getTroopFromCache();
        }
        LogUtil.d(TAG, "getLocalTroop--->end");
        return troop;
    }

    /**
     * Returns null when the cached string is empty or cannot be parsed into members.
     */
    private ArrayList getMembersFromCache() {
        String membersJsonStr = app.getTroopMembersFromLocal();
        LogUtil.d(TAG, "getMembersFromCache---> membersJsonStr = " + membersJsonStr);
        ArrayList am = parseMembersFromJson(membersJsonStr);
        return am;
    }


    /**
     * Reads the database rows for the current troop id, not the JSON cache that
     * getMembersFromCache uses.
     */
    final ArrayList getMembersFromLocal() {
        LogUtil.d(TAG, "getMembersFromLocal---> ");
        TroopMemberDao dao = new TroopMemberDao(app.getApplicationContext());
        return dao.getTroopMembers(getTroopId());
    }

    /**
     * A non-empty cache overwrites the troop field directly. An empty cache leaves the field as it
     * was and returns it.
     */
    private Troop getTroopFromCache() {
        String troopinfo = app.getTroopFromCache();
        LogUtil.d(TAG, "getTroopFromCache--->troopInfo = " + troopinfo);
        if (!StringUtil.isEmptyString(troopinfo)) {
            troop = Util.genEntity(troopinfo, Troop.class);
            // saveTroopToCache writes the JSON after clearTeamList. Feeding the parsed array back
            // through setTeams restores the team state that was stripped before saving.
            Team[] teams = troop.getTeams();
            troop.setTeams(teams);
        }

        return troop;
    }

    /**
     * 创建战队总部团队
     */
    public static Team initCompanyTeam() {
        LogUtil.d(TAG, "initCompanyTeam ---> ");
        Team t = new Team();
        // Code 0 is the team id that initDateInfo treats as headquarters membership.
        t.setCode(0);
        t.setCount(0);
        t.setName("战队总部");
        t.setType(0);
        return t;
    }

    /**
     * When the troop status is 1 and the current user's member is in team 0, this imports a local
     * welcome text message into the chat store, marked as unread. A troop must already be loaded,
     * because its status is read without a null check.
     */
    final void initDateInfo() {
        LogUtil.d(TAG, "initDateInfo --->");
        Troop t = getLocalTroop();
        if (1 == t.getStatus()) {
            Member m = findMemberInTroop(app.getCurrentUserId());
            if (m == null || m.getTeamid() != 0) {
                //自己不是总部成员时，不插入每日快讯

            } else {
                if (app.isShouldInertDailyHelper()) {
                    EMMessage message = EMMessage.createReceiveMessage(Type.TXT);
                    message.isAcked = true;
                    message.isDelivered = true;
                    message.direct = Direct.RECEIVE;
                    TextMessageBody txtBody = new TextMessageBody("每日快讯欢迎您！");
                    message.addBody(txtBody);
                    message.setChatType(ChatType.Chat);
                    message.setTo(app.getHuanXinUserName());
                    message.setFrom("每日快讯");
                    // The import runs only while the chat manager is connected.
                    // setShouldInertDailyHelper is called only after an import, so a disconnected
                    // call leaves the flag unchanged and the next call tries again.
                    if (EMChatManager.getInstance().isConnected()) {
                        EMChatManager.getInstance().importMessage(message, true);//true代表增加未读标志

                        app.setShouldInertDailyHelper();
                    }
                }

                if (troop.getStatus() != 1) {
                    EMChatManager.getInstance().deleteConversation("每日快讯");
                }
            }

        }
    }

    /**
     * 将json串转换成成员列表
     */
    final ArrayList parseMembersFromJson(String jsonArrray) {
        LogUtil.d(TAG, "parseMembersFromJson--->json");
        // Returns null for an empty string or when parsing yields no array. A JSON empty array
        // gives an empty list, not null.
        if (StringUtil.isEmptyString(jsonArrray)) return null;

        Member[] members = Util.genEntity(jsonArrray, Member[].class);

        if (members != null) {
            ArrayList am = new ArrayList();
            for (Member m : members) {
                am.add(m);
            }
            return am;
        }
        return null;
    }

    /**
     * 计算团队人数，并刷新缓存
     */
    final void refreshTeamCount() {
        LogUtil.d(TAG, "refreshTeamCount --->");
        Troop troop = getLocalTroop();
        // Calling getAllMembers also fills allMembers from the cache, which the loop below reads
        // directly.
        if (troop != null && getAllMembers() != null) {
            Team[] teams = troop.getTeams();
            if (teams != null) {
                // Counts are rebuilt from scratch: each team is reset to 0 and then raised once
                // per member whose teamid equals the team code. For example, teams with codes 0
                // and 3 and members with teamids 0, 3 and 3 end with counts 1 and 2. A member
                // whose teamid matches no team is counted nowhere.
                for (Team t : teams) {
                    t.setCount(0);
                    List members = allMembers;

                    for (Iterator iterator = members.iterator(); iterator.hasNext(); ) {
                        Member member = (Member) iterator.next();
                        if (t.getCode() == member.getTeamid()) {
                            t.setCount(t.getCount() + 1);
                        }
                    }

                }
            }
            troop.setTeams(teams);
            setTroop(troop);

            saveTroopToCache();
        }
    }

    /**
     * A null list is stored as an empty string, which getMembersFromCache later reads back as
     * null.
     */
    final void saveMembToCache() {
        LogUtil.d(TAG, "saveMembToCache--->" + allMembers);
        if (allMembers == null)
            app.saveTroopMembersToLocal("");
        else
            app.saveTroopMembersToLocal(Util.toJson(allMembers));
    }

    /**
     * The team list is cleared only for serialization and is restored right after from the saved
     * array, so the in-memory troop keeps its teams. A null troop writes an empty string, which
     * getTroopFromCache treats as no cached troop.
     */
    private void saveTroopToCache() {
        LogUtil.d(TAG, "saveTroopToCache--->troop = " + troop);
        if (troop == null) {
            app.saveTroopToCache("");
        } else {
            Team[] teams = troop.getTeams();
            troop.clearTeamList();
            app.saveTroopToCache(Util.toJson(troop));
            troop.setTeams(teams);
        }
    }

    /**
     * Changes the cached User in place and saves only when the id belongs to a member.
     */
    public void actived(String userId) {
        LogUtil.d(TAG, "actived --->  userid = " + userId);
        User u = findUserInTroop(userId);
        if (u != null) {
            u.setActivated(true);
            hasMemberChanged = true;
            saveMembToCache();
        }
    }

    /**
     * Only members whose troop id equals the loaded troop are taken, and a member whose mobile is
     * already present is skipped. The refreshTeamCount call runs even for a skipped duplicate. It
     * recounts every team and writes the troop cache, replacing the single increment done here.
     */
    public void addMember(Member mem) {
        LogUtil.d(TAG, "addMember--->" + Util.toJson(mem));
        Troop tp = getLocalTroop();
        if (tp != null) {
            // getAllMembers may fill the list from the cache. A fresh list is made only when it is
            // still null.
            if (getAllMembers() == null) {
                allMembers = new ArrayList();
            }
            if (mem.getTroop().equals(troop.getId())) {
                if (!isMemberExists(mem.getUser().getMobile())) {
                    //不存在
                    LogUtil.d(TAG, "addMember---> add!!!");
                    allMembers.add(mem);
                    int teamid = mem.getTeamid();
                    List teams = troop.getTeamList();
                    for (Iterator iterator = teams.iterator(); iterator.hasNext(); ) {
                        Team team = (Team) iterator.next();
                        if (teamid == team.getCode()) {
                            team.setCount(team.getCount() + 1);
                            break;
                        }
                    }
                    hasMemberChanged = true;
                    saveMembToCache();
                }
                refreshTeamCount();

            }

        }

    }

    /**
     * Same as addMember but without the duplicate check by mobile, so adding the same member twice
     * stores it twice.
     */
    public void addMemberFirstMember(Member mem) {
        LogUtil.d(TAG, "addMember--->" + Util.toJson(mem));
        Troop tp = getLocalTroop();
        if (tp != null) {
            if (getAllMembers() == null) {
                allMembers = new ArrayList();
            }
            if (mem.getTroop().equals(troop.getId())) {
                allMembers.add(mem);
                int teamid = mem.getTeamid();
                List teams = troop.getTeamList();
                for (Iterator iterator = teams.iterator(); iterator.hasNext(); ) {
                    Team team = (Team) iterator.next();
                    if (teamid == team.getCode()) {
                        team.setCount(team.getCount() + 1);
                        break;
                    }
                }
                hasMemberChanged = true;
                saveMembToCache();
                refreshTeamCount();

            }

        }
    }

    /**
     * Goes through addMember, so duplicates by mobile are skipped and each added member writes
     * both caches.
     */
    public void addMembers(Member[] members) {
        LogUtil.d(TAG, "addMembers---> ");
        if (members != null) {
            Troop troop = getLocalTroop();
            if (troop != null) {
                for (Member m : members) {
                    addMember(m);
                }
            }
        }
    }

    /**
     * Resetting all four flags lets the next loadTroopFromServer actually send a request. The
     * troop is set to null before saveTroopToCache so that an empty string is stored, and the
     * member cache is emptied the same way. hasMemberChanged is set so readers refresh.
     */
    public void clearTroop() {
        LogUtil.d(TAG, "clearTroop --->");
        isMemberLoaded = false;
        isMemberLoading = false;
        isTroopLoaded = false;
        isTroopLoading = false;
        troop = null;
        saveTroopToCache();
        if (allMembers != null)
            allMembers.clear();
        allMembers = null;
        saveMembToCache();
        hasMemberChanged = true;
    }

    /**
     * A member is removed only when both the user id and the team id match. The team count drops
     * in memory, but only the member cache is written.
     */
    public void deleteMember(int teamid, String userid) {
        LogUtil.d(TAG, "updateTeamName ---> teamid = " + teamid + ",userid = " + userid);
        List members = getAllMembers();
        if (members != null) {
            Member found = null;
            boolean hasFound = false;
            for (Iterator iterator = members.iterator(); iterator.hasNext(); ) {
                Member member = (Member) iterator.next();
                if (userid.equals(member.getUser().getId()) && teamid == member.getTeamid()) {
                    found = member;
                    hasFound = true;
                    break;
                }
            }
            if (hasFound) {
                allMembers.remove(found);
                Troop troop = getLocalTroop();
                if (troop != null) {
                    for (Iterator iterator = troop.getTeamList().iterator(); iterator.hasNext(); ) {
                        Team t = (Team) iterator.next();
                        if (teamid == t.getCode()) {
                            t.setCount(t.getCount() - 1);
                        }
                    }

                }
                hasMemberChanged = true;
                saveMembToCache();

            }
        }

    }

    /**
     * Returns null when no troop is available or no team has that code.
     */
    public Team findByTeamId(int teamId) {
        LogUtil.d(TAG, "findByTeamId --->");
        Troop tp = getLocalTroop();
        if (tp != null) {
            List list = tp.getTeamList();
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                Team t = (Team) iterator.next();
                if (teamId == t.getCode()) {
                    return t;
                }
            }

        }
        return null;
    }

    /**
     * Matches on the user id and returns the first match; a null id returns null without any
     * lookup.
     */
    public Member findMemberInTroop(String userId) {
        LogUtil.d(TAG, "findMemberInTroop---> ");
        if (userId == null)
            return null;
        if (getAllMembers() != null) {
            for (Iterator iterator = allMembers.iterator(); iterator.hasNext(); ) {
                Member m = (Member) iterator.next();
                if (userId.equals(m.getUser().getId())) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * A member matches when the MD5 form of its user id, from MD5Util.getMD5Format, equals the
     * argument.
     */
    public Member findMemberInTroopByHuanXinId(String huanXinId) {
        LogUtil.d(TAG, "findMemberInTroop---> ");
        if (huanXinId == null)
            return null;
        if (getAllMembers() != null) {
            for (Iterator iterator = allMembers.iterator(); iterator.hasNext(); ) {
                Member m = (Member) iterator.next();
                if (huanXinId.equals(MD5Util.getMD5Format(m.getUser().getId()))) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Never returns null: without a troop or members the list is empty. Otherwise the matches are
     * sorted with Collections.sort, which uses Member's natural ordering.
     */
    public List findMembersByTeamId(int teamId) {
        LogUtil.d(TAG, "findMembersByTeamId ---> ");
        List list = new ArrayList();
        Troop tp = getLocalTroop();
        if (tp != null) {
            List allm = getAllMembers();
            if (allm != null) {
                for (Iterator iterator = allm.iterator(); iterator.hasNext(); ) {
                    Member member = (Member) iterator.next();
                    if (teamId == member.getTeamid()) {
                        list.add(member);
                    }
                }
                Collections.sort(list);
                return list;
            }
        }
        return list;
    }

    public User findUserInTroop(String userId) {
        LogUtil.d(TAG, "findUserInTroop---> ");
        Member m = findMemberInTroop(userId);
        return m != null ? m.getUser() : null;
    }

    public User findUserInTroopByHuanxinId(String huanxinId) {
        Member m = findMemberInTroopByHuanXinId(huanxinId);
        return m != null ? m.getUser() : null;
    }

    /**
     * All four flags are cleared, not just the troop ones, so the loadAllMembers call chained from
     * a successful troop load is not blocked either.
     */
    public void forceTroopLoad() {
        LogUtil.d(TAG, "forceTroopLoad---> ");
        isTroopLoading = false;
        isMemberLoading = false;
        isTroopLoaded = false;
        isMemberLoaded = false;
        loadTroopFromServer();
    }

    /**
     * Returns null whenever no troop is available, even if allMembers holds data. An empty list is
     * reloaded from the cache on every call. The field itself is returned, so callers that change
     * the list change shared state.
     */
    public ArrayList<Member> getAllMembers() {
        LogUtil.d(TAG, "getAllMembers--->allMembers = " + allMembers);
        if (getLocalTroop() != null) {

            if (allMembers == null || allMembers.size() <= 0) {
                allMembers = getMembersFromCache();
            }
            return allMembers;
        }
        return null;
    }

    /**
     * Returns User objects in list order; unlike findMembersByTeamId, the result is not sorted.
     */
    public List getAllUserAtTeam(int teamId) {
        LogUtil.d(TAG, "getAllUserAtTeam --->");
        List list = new ArrayList();
        Troop tp = getLocalTroop();
        if (tp != null) {
            List members = getAllMembers();
            if (members != null) {
                for (Iterator iterator = members.iterator(); iterator.hasNext(); ) {
                    Member member = (Member) iterator.next();
                    if (teamId == member.getTeamid()) {
                        list.add(member.getUser());
                    }
                }
            }
        }
        return list;
    }

    public List getAllUserList() {
        LogUtil.d(TAG, "getAllUserList --->");
        List list = new ArrayList();
        Troop tp = getLocalTroop();
        if (tp != null) {
            List members = getAllMembers();
            if (members != null) {
                for (Iterator iterator = members.iterator(); iterator.hasNext(); ) {
                    Member member = (Member) iterator.next();
                    list.add(member.getUser());
                }
            }
        }
        return list;
    }

    /**
     * Looks up a team by code the same way findByTeamId does, going through getTroop.
     */
    public Team getTeam(int teamCode) {
        LogUtil.d(TAG, "getTeam --->");
        Troop troop = getTroop();

        if (troop != null) {
            List teams = troop.getTeamList();
            for (Iterator iterator = teams.iterator(); iterator.hasNext(); ) {
                Team team = (Team) iterator.next();
                if (team.getCode() == teamCode)
                    return team;
            }
        }

        return null;
    }

    public int getTeamCount() {
        LogUtil.d(TAG, "getTeamCount ---> ");
        Troop troop = getLocalTroop();
        // Relies on getTeamList returning a list whenever a troop is present.
        return troop != null ? troop.getTeamList().size() : 0;
    }

    public List getTeamList() {
        LogUtil.d(TAG, "getTeamList ---> ");
        Troop troop = getLocalTroop();
        return troop != null ? troop.getTeamList() : null;
    }

    public Troop getTroop() {
        return getLocalTroop();
    }

    /**
     * Role 0 marks the creator, the same value isTroopCreater checks. The first such member is
     * returned.
     */
    public User getTroopCreator() {
        LogUtil.d(TAG, "getTroopCreator---> ");
        Troop t = getLocalTroop();
        if (t != null) {
            List members = getAllMembers();
            if (members != null) {
                for (Iterator iterator = allMembers.iterator(); iterator.hasNext(); ) {
                    Member member = (Member) iterator.next();
                    if (member.getRole() == 0) {
                        return member.getUser();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Fills the troop from the cache the same way getLocalTroop does, but returns only its id.
     */
    public String getTroopId() {
        LogUtil.d(TAG, "getTroopId--->start");
        if (troop == null) {
            troop = getTroopFromCache();
        }
        LogUtil.d(TAG, "getTroopId--->troop = " + troop);
        return troop == null ? null : troop.getId();
    }

    public boolean isHasMemberChanged() {
        return hasMemberChanged;
    }

    public boolean isHasStatusNotice() {
        return hasStatusNotice;
    }

    /**
     * Returns false when no member list is available. Mobiles are compared by calling equals on
     * the argument.
     */
    public boolean isMemberExists(String mobile) {
        LogUtil.d(TAG, "isMemberExists ---> mobile = " + mobile);
        List members = getAllMembers();
        if (members != null) {
            boolean exists = false;
            for (Iterator iterator = members.iterator(); iterator.hasNext(); ) {
                Member member = (Member) iterator.next();
                if (mobile.equals(member.getUser().getMobile())) {
                    exists = true;
                    break;
                }
            }
            return exists;
        } else {
            return false;
        }
    }

    /**
     * True when the current user has role 1 in any team.
     */
    public boolean isTeamLeader() {
        Member m = findMemberInTroop(app.getCurrentUserId());
        return m != null && m.getRole() == 1;
    }

    public boolean isTeamLeader(int teamId) {
        LogUtil.d(TAG, "isTeamLeader ---> teamId = " + teamId);
        Member m = findMemberInTroop(app.getCurrentUserId());
        return m != null && m.getTeamid() == teamId && m.getRole() == 1;
    }

    /**
     * Looks only at the first role-1 member of the team in sorted order and reports whether it is
     * the current user. If a team had two role-1 members and the current user sorted second,
     * isTeamLeader(int) would return true while this returns false.
     */
    public boolean isTeamLeaderEx(int teamId) {
        LogUtil.d(TAG, "isTeamLeaderEx ---> ");
        boolean hasFound = false;
        List list = findMembersByTeamId(teamId);
        Member m = findMemberInTroop(app.getCurrentUserId());
        if (list != null && m != null) {
            for (int i = 0; i < list.size(); i++) {
                Member m1 = (Member) list.get(i);
                if (m1 != null && m1.getTeamid() == teamId && m1.getRole() == 1) {
                    if (m.getUser().getId().equals(m1.getUser().getId())) {
                        hasFound = true;
                    }
                    break;
                }

            }
        }


        return hasFound;
    }

    /**
     * Requires a troop and a non-empty member list, so a troop whose members have not loaded yet
     * counts as unavailable.
     */
    public boolean isTroopAvailable() {
        LogUtil.d(TAG, "isTroopAvailable ---> ");
        Troop troop = getTroop();
        boolean flag = troop != null && getAllMembers() != null && allMembers.size() > 0;
        if (flag)
            LogUtil.d(TAG, "isTroopAvailable ---> true");

        return flag;
    }

    public boolean isTroopCreater() {
        LogUtil.d(TAG, "isTroopCreater --->");
        Member m = findMemberInTroop(app.getCurrentUserId());
        return m != null && m.getRole() == 0;
    }

    public boolean isTroopPrimary() {
        Troop troop = getTroop();
        return troop != null && 1 == troop.getPay_type();
    }

    public boolean isTroopVIP() {
        Troop troop = getTroop();
        return troop != null && 2 == troop.getPay_type();
    }

    /**
     * True for pay types 1, 2, 4 and 5: the values tested by isTroopPrimary, isTroopVIP and
     * isTroopWaitOpen, plus 5.
     */
    public boolean isTroopVarify() {
        Troop troop = getTroop();
        return troop != null && (troop.getPay_type() == 1
                || troop.getPay_type() == 2
                || troop.getPay_type() == 4
                || troop.getPay_type() == 5);
    }

    public boolean isTroopWaitOpen() {
        Troop troop = getTroop();
        return troop != null && 4 == troop.getPay_type();
    }

    /**
     * Member sync. Nothing happens while a request is in flight, after a successful load, or
     * without a troop. A stored last-update time above zero is sent as latest so the server
     * returns only newer members. Zero means a full sync.
     */
    public void loadAllMembers() {
        LogUtil.d(TAG, "loadAllMembers---> isMemberLoading = " + isMemberLoading + ",isMemberLoaded = " + isMemberLoaded);
        if (!isMemberLoading && !isMemberLoaded) {
            if (getLocalTroop() != null) {
                isMemberLoading = true;
                RequestParams rp = new RequestParams();
                rp.put("troopId", troop.getId());
                // Declared final so the response callback can decide between a full and an
                // incremental merge.
                final long lastTime = app.getLastUpdateTime(getTroopId());
                LogUtil.d(TAG, "loadAllMembers-----> lastTime = " + lastTime);
                LogUtil.d(TAG, "loadAllMembers-----> lastTime = " + DateUtil.getUTCTimeString(lastTime));
                if (lastTime > 0) {
                    rp.put("latest", String.valueOf(lastTime));
                }
                RestClient.getInstance(app).get(app.getApplicationContext(), "/member/all/find", rp, new GenAsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Only the in-flight flag is cleared on failure, so a later call can
                        // retry.
                        isMemberLoading = false;

                    }

                    @Override
                    public void onSuccess(String response) {
                        // Cleared before parsing, so whatever the result turns out to be, a new
                        // request is allowed.
                        isMemberLoading = false;
                        ResResult rr = Util.genResResult(response);
                        LogUtil.d(TAG, "loadAllMembers --->step1");
                        if (rr == null) {
                            // An unparseable response leaves Loaded false, so the next call
                            // retries. A non-zero result code also leaves it false.
                            isMemberLoaded = false;
                            LogUtil.d(TAG, "loadAllMembers --->step2");
                        } else {
                            if (rr.getCode() == 0) {
                                isMemberLoaded = true;
                                ArrayList updates = parseMembersFromJson(rr.getData());
                                TroopMemberDao dao = new TroopMemberDao(app.getApplicationContext());
                                // On a full sync every stored row is first saved with status
                                // false. The rows in the response are then saved on top, so rows
                                // the server no longer returns stay marked false.
                                if (lastTime == 0) {
                                    allMembers = dao.getTroopMembers(getTroopId());
                                    for (Member member : (ArrayList<Member>) allMembers) {
                                        //将所有旧数据标记为无效
                                        member.setStatus(false);
                                    }
                                    dao.saveMembers(allMembers);
                                    if (updates != null) {
                                        dao.saveMembers(updates);
                                    }
                                } else {
                                    if (updates != null)
                                        dao.saveMembers(updates);
                                }
                                // The list is always reloaded from the database, so it reflects
                                // the merged rows and not just the response.
                                allMembers = dao.getTroopMembers(getTroopId());
                                LogUtil.d(TAG, "loadAllMembers --->step3");
                                // The newest getMaxTime across the response and all stored rows
                                // becomes the next sync point. For example, updates at 100 and 250
                                // with stored rows up to 300 save 300 through saveLastUpdateTime.
                                long maxTime = 0;
                                if (updates != null) {
                                    for (Member member : (ArrayList<Member>) updates) {
                                        long time = member.getMaxTime();
                                        if (maxTime <= time) {
                                            maxTime = time;
                                        }
                                    }
                                }

                                if (allMembers != null) {
                                    for (Member member : (ArrayList<Member>) allMembers) {
                                        long time = member.getMaxTime();
                                        if (maxTime <= time) {
                                            maxTime = time;
                                        }
                                    }
                                }

                                // The member cache is written before initDateInfo and
                                // refreshTeamCount, both of which read the member list.
                                saveMembToCache();
                                app.saveLastUpdateTime(getTroopId(), maxTime);
                                initDateInfo();
                                LogUtil.d(TAG, "loadAllMembers --->maxTime = " + DateUtil.getUTCTimeString(maxTime));
                                refreshTeamCount();
                                hasMemberChanged = true;
                                // 战队数据已刷新：消息列表据此显示成员名称
                                app.sendBroadcast(new Intent("com.igexin.sdk.action.TROOP_DATA_REFRESH"));

                            }
                        }
                    }

                });

            }
        }

    }

    /**
     * With no troop, the troop is loaded from the server, which then loads members. With a troop
     * but a null or empty member list, only members are loaded. When both are present nothing
     * happens.
     */
    public void loadTroop() {
        LogUtil.d(TAG, "loadTroop---> step1");
        if (getLocalTroop() == null) {
            LogUtil.d(TAG, "loadTroop---> step2");
            loadTroopFromServer();
        } else if (getAllMembers() == null) {
            LogUtil.d(TAG, "loadTroop---> step3");
            loadAllMembers();
        } else if (allMembers.size() == 0) {
            LogUtil.d(TAG, "loadTroop---> step4");
            loadAllMembers();
        }
    }

    public void loadTroopFromServer() {
        LogUtil.d(TAG, "loadTroopFromServer---> isTroopLoading = " + isTroopLoading);
        LogUtil.d(TAG, "loadTroopFromServer---> isTroopLoaded = " + isTroopLoaded);
        // Blocked while a request is in flight and after a successful load; forceTroopLoad and
        // clearTroop lift the block.
        if (!isTroopLoading && !isTroopLoaded) {
            isTroopLoading = true;
            RequestParams rp = new RequestParams();
            rp.put("userId", app.getCurrentUserId());
            RestClient.getInstance(app).get(app.getApplicationContext(), "/troop/user/find", rp, new GenAsyncHttpResponseHandler() {
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    isTroopLoading = false;
                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    LogUtil.d(TAG, "loadTroopFromServer---> onSuccess = step1");
                    ResResult rr = Util.genResResult(response);
                    isTroopLoading = false;
                    if (rr == null) {
                        isTroopLoaded = false;
                        LogUtil.d(TAG, "loadTroopFromServer---> onSuccess = step2");
                    } else {
                        LogUtil.d(TAG, "loadTroopFromServer---> onSuccess = step3");
                        if (rr.getCode() == 0) {
                            // The troop field is replaced directly. If parsing gives null, the
                            // field becomes null and isTroopLoaded stays false.
                            troop = Util.genEntity(rr.getData(), Troop.class);
                            if (troop != null) {
                                LogUtil.d(TAG, "loadTroopFromServer---> onSuccess = step5");
                                isTroopLoaded = true;
                                Team[] teams = troop.getTeams();
                                // Copies the server's teams into an array one slot longer and puts
                                // the headquarters team last. For example, 3 teams give an array
                                // of 4 with headquarters at index 3.
                                Team[] tempTeams = new Team[teams.length + 1];
                                int i = 0;
                                for (; i < teams.length; i++)
                                    tempTeams[i] = teams[i];

                                tempTeams[teams.length] = initCompanyTeam();
                                troop.setTeams(tempTeams);
                                // Stored database rows are loaded and cached first, so team counts
                                // are right before the network member sync finishes.
                                allMembers = getMembersFromLocal();
                                app.saveTroopMembersToLocal(Util.toJson(allMembers));
                                refreshTeamCount();
                                // The troop is already set here, so loadAllMembers passes its own
                                // troop check.
                                loadAllMembers();
                                app.bindClientid(false);
                                // The interval is multiplied by 60,000, converting a count of
                                // minutes into milliseconds. For example, 5 becomes 300000.
                                app.saveCheckInInternalTime(troop.getInterval() * 60 * 1000);
                            } else {
                                LogUtil.d(TAG, "loadTroopFromServer---> onSuccess = step4");
                            }

                        } else if (rr.getCode() == 51) {
                            clearTroop();
                        } else {
                            LogUtil.d(TAG, "loadTroop--->onSuccess---> result.getCode() != 0");
                        }
                    }

                }

            });
        }
    }

    /**
     * 云推送时，接收通知消息
     */
    public void progressStatusChanged(String content) {

        LogUtil.d(TAG, "progressStatusChanged ---> jsonStr = " + content);

        LogUtil.d(TAG, "progressStatusChanged---> start allMember = " + Util.toJson(allMembers));
        hasStatusNotice = true;
        ChatEntity chat = new ChatEntity(content);
        LogUtil.i("NOTIFY", chat.getContent());
        // Without a troop, a fresh server load is forced and this notice is dropped.
        troop = getLocalTroop();
        if (troop == null) {
            forceTroopLoad();
            return;
        }
        // The notice type selects the content format: a member JSON array for 8, one member for 9,
        // 13 and 14, team JSON for 10 and 11, userId:value pairs for 7 and 17, a plain user id for
        // 6, a troop id for 12, and colon-separated fields for 16.
        switch (chat.getType()) {
            case 8:
                if (getLocalTroop() == null) {
                    forceTroopLoad();
                    break;
                }
                // addMembers skips members whose mobile already exists.
                addMembers(Util.genEntity(chat.getContent(), Member[].class));
                break;
            case 9:
                Member deleted = Util.genEntity(chat.getContent(), Member.class);
                if (deleted == null) return;
                // A notice that removes the current user makes the current user leave the troop.
                if (deleted.getUser().getId().equals(app.getCurrentUserId())) {
                    clearTroop();
                    return;
                }
                if (troop == null) {
                    forceTroopLoad();
                    return;
                }
                // Deletion notices for another troop are ignored.
                if (!deleted.getTroop().equals(getTroopId())) return;
                if (deleted.getUser().getId().equals(app.getCurrentUserId())) {
                    clearTroop();
                    break;
                }
                deleteMemberByUserId(deleted.getUser().getId());
                break;
            case 7:
                // Exactly two parts are required, so a value that itself contains a colon makes
                // the notice be ignored. The current user's own client id is never changed here.
                String[] values = chat.getContent().split(":");
                if (null != values && 2 == values.length) {
                    if (!app.getCurrentUserId().equals(values[0])) {
                        updateMemberClientId(values[0], values[1]);
                    }

                }


                break;
            case 17:
                String[] values1 = chat.getContent().split(":");
                if (null != values1 && 2 == values1.length) {
                    updateMemberAvatar(values1[0], values1[1]);
                }

                break;

            case 6:
                actived(chat.getContent());
                break;
            case 10:
                Team team = Util.genEntity(chat.getContent(), Team.class);
                // The team is added in memory only; nothing is written to the cache here.
                troop.addTeam(team);
                break;
            case 11:
                team = Util.genEntity(chat.getContent(), Team.class);
                // A team is removed only when its troop id matches the loaded troop.
                if (team != null && team.getTroop_id().equals(troop.getId())) {
                    troop.removeTeam(team.getCode());
                }
                break;
            case 12:
                String id = chat.getContent();

                // When the deleted troop is the loaded one, the troop preference and the member
                // cache are emptied before clearTroop resets everything else.
                if (troop != null && id.equals(troop.getId())) {
                    //战队被删除时，清除缓存
                    app.saveValueToSharedPreferences("troop", "");
                    app.saveTroopMembersToLocal("");
                    clearTroop();
                }
                break;
            case 13:
                Member leader = Util.genEntity(chat.getContent(), Member.class);
                if (leader == null || troop == null) {
                    return;
                } else if (!troop.getId().equals(leader.getTroop())) {
                    break;
                }

                // The old leader's Member record is reused: its user and created date are replaced
                // by the new leader's, while its team id and role stay. If no old leader or no
                // creator is found, the method returns before the closing log.
                Member oldLeader = findLeaderInTeam(leader.getTeamid());
                User creater = getTroopCreator();
                if (oldLeader != null && creater != null) {
                    // A current user who was the old leader, but not the creator, leaves the
                    // troop.
                    if (app.getCurrentUserId().equals(oldLeader.getUser().getId()) && !app.getCurrentUserId().equals(creater.getId())) {
                        //旧的队长，直接退出战队
                        clearTroop();
                        break;
                    }
                    oldLeader.setUser(leader.getUser());
                    oldLeader.setCreatedDate(leader.getCreatedDate());
                    hasMemberChanged = true;
                    saveMembToCache();
                    break;
                }
                return;
            case 14:
                Member creater1 = Util.genEntity(chat.getContent(), Member.class);
                if (creater1 == null) return;
                creater = getTroopCreator();
                // When the current user is the new creator, the whole troop is reloaded. Otherwise
                // the old creator is removed by user id and the new creator is added through
                // addMember.
                if (creater1.getUser().getId().equals(app.getCurrentUserId())) {
                    forceTroopLoad();
                } else {
                    if (troop != null && troop.getId().equals(creater1.getTroop())) {
                        if (creater != null) {
                            deleteMemberByUserId(creater.getId());
                        }
                        addMember(creater1);
                    }
                }


                break;
            case 16:
                String[] value = chat.getContent().split(":");
                // At least three fields are required, but only the first two are used.
                // Integer.parseInt throws NumberFormatException if the first field is not a
                // number. Only a positive count updates the quota and deadline and saves the
                // troop.
                if (value.length >= 3) {
                    int count = Integer.parseInt(value[0]);
                    String expDate = value[1];

                    if (count > 0) {
                        troop.setQuota(count);
                        troop.setDeadline(expDate);
                        saveTroopToCache();
                        break;
                    }
                }
                break;
            case 5:
                // Only the exact text "true" marks the user as bound; any other content shows a
                // toast.
                if (chat.getContent().equals("true")) {
                    app.getCurrentUser().setBinding(true);
                } else {
                    MTToast.toast(app.getApplicationContext(), "验证失败，请用真实手机号注册");
                }

                break;
            case 18:
                PayTypeNotifyEntity payNotifyEntity = Util.genEntity(chat.getContent(), PayTypeNotifyEntity.class);
                if (payNotifyEntity != null && troop != null && troop.getId().equals(payNotifyEntity.getTroopId())) {
                    troop.setPay_type(payNotifyEntity.getPayType());
                    troop.setQuota(payNotifyEntity.getPayCount());
                    // The expiry date is turned into a day timestamp and back into a date-time
                    // string. setTroop then writes the troop cache.
                    long expTime = DateUtil.getDayTime(payNotifyEntity.getExpDate());
                    troop.setExp_date(DateUtil.timestampToDateTime(expTime));

                    setTroop(troop);
                }
                break;
        }

        LogUtil.d(TAG, "progressStatusChanged---> end allMember = " + Util.toJson(allMembers));
    }

    public void setHasMemberChanged(boolean hasMemberChanged) {
        this.hasMemberChanged = hasMemberChanged;
    }

    public void setHasStatusNotice(boolean hasStatusNotice) {
        this.hasStatusNotice = hasStatusNotice;
    }

    /**
     * Replaces the troop and writes it to the cache at once; passing null empties the cached
     * troop.
     */
    public void setTroop(Troop troop) {
        LogUtil.d(TAG, "setTroop ---> troop = " + troop);
        this.troop = troop;
        saveTroopToCache();
    }


    /**
     * Changes the cached User in place and saves only when the user belongs to the troop.
     */
    public void updateMemberAvatar(String userid, String avatar) {
        LogUtil.d(TAG, "updateMemberAvatar---> userid = " + userid + ", avatar = " + avatar);
        User u = findUserInTroop(userid);
        if (u != null) {
            u.setAvatar(avatar);
            hasMemberChanged = true;
            saveMembToCache();

        }
    }

    public void updateMemberClientId(String userid, String clientId) {
        LogUtil.d(TAG, "updateMemberAvatar---> userid = " + userid + ", clientid = " + clientId);
        User u = findUserInTroop(userid);
        if (u != null) {
            u.setClientid(clientId);
            hasMemberChanged = true;
            saveMembToCache();
        }
    }

    /**
     * The team id must exist, because findByTeamId's result is used without a null check. The new
     * name is written to the troop cache.
     */
    public void updateTeamName(String teamName, int teamId) {
        LogUtil.d(TAG, "updateTeamName --->");
        findByTeamId(teamId).setName(teamName);
        hasMemberChanged = true;
        saveTroopToCache();
    }


}
