/*
 * Shows the members of one team, chosen by the "TROOP_TEAMINFO_TEAMID" intent extra, and opens a
 * chat with the member the user taps. onCreate sets the layout, the shared header views and a
 * default title, then calls initData before initView. initData loads the member list and the team
 * from TroopHelper and shows the team's name as the title. initView gives that same list to the
 * adapter. jumpToCHatActivity turns the tapped member's user id into an MD5 chat user name and
 * opens ChatActivity only when the chat connection is up.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ManageTaskPubExecutorAdapter;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.Team;
import com.obverix.xuanyuan.util.MD5Util;

import java.util.List;

/**
 * 分队通讯录页面
 */
public class TeamListActivity extends NutrieaseBaseActivity {
  
  private ListView          teamListView = null;
  
  /**
   * Filled by initData and shared with the adapter and the item click handler, so a row's position
   * indexes straight into it.
   */
  List<Member>              wuserList    = null; // 组员所有列表
  
  private ManageTaskPubExecutorAdapter adapter      = null;

  private String            teamId       = null;  // 分队ID
  
  /**
   * 初始化数据
   */
  private void initData() {
    
    Intent intent = getIntent();
    if (intent != null) {
      
      teamId = intent.getStringExtra("TROOP_TEAMINFO_TEAMID");
      
      // The extra must be a decimal integer string, because Integer.parseInt throws on anything
      // else; the same parsed id selects both the members and the team.
      wuserList = TroopHelper.getInstance(app).findMembersByTeamId(Integer.parseInt(teamId));
      
      Team team = TroopHelper.getInstance(app).findByTeamId(Integer.parseInt(teamId));
      
      this.centerTitle.setText(team.getName() + "团队通讯录");
    }
    
    // finish only schedules the close, so onCreate still runs initView afterwards, and the screen
    // is built around the empty list.
    if (wuserList.size() == 0) {
      Toast.makeText(this, "目前该分队没有成员", Toast.LENGTH_SHORT).show();
      this.finish();
    }
    
  }
  
  /**
   * 初始化控件
   */
  private void initView() {
    // 返回
    View leftButton = this.findViewById(R.id.left);
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    
    View blankView = this.findViewById(R.id.blank_view);
    TroopHelper.getInstance(app).findMemberInTroop(app.getCurrentUserId()); // 查找当前用户
    blankView.setVisibility(View.GONE);
    
    teamListView = (ListView)findViewById(R.id.list_view);
    adapter = new ManageTaskPubExecutorAdapter(this, wuserList);
    adapter.setShowType(1);
    teamListView.setAdapter(adapter);
    teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      
      @Override
      public void onItemClick(AdapterView parent, View convertView, int position, long id) {
        // The position is valid in wuserList because the adapter was built from this same list.
        jumpToCHatActivity(wuserList.get(position)); // 跳转到环信聊天界面
      }
    });
    
    Button rightBtn = (Button)findViewById(R.id.right);
    rightBtn.setBackgroundResource(R.drawable.icon_head);
    rightBtn.setVisibility(View.GONE);
  }
  
  /**
   * 跳转到环信聊天界面
   */
  final void jumpToCHatActivity(Member member) {
    
    Intent intent = new Intent(this, ChatActivity.class);
    // The chat user name is the MD5 of the user id, so the current user's own name from
    // app.getHuanXinUserName() is derived the same way and the two can be compared directly.
    String imid = MD5Util.getMD5Format(member.getUser().getId()); // 把用户ID MD5一下当环信用户名使用
    // 要判断一下自己不能跟自己聊天
    if (imid.equals(app.getHuanXinUserName())) {
      MTToast.toast(this, "不能和自己聊天");
    }
    else {
      // 进入聊天页面需要判断聊天账号是否连接网络，如果连接不上环信聊天服务器，提示错误
      if (EMChatManager.getInstance().isConnected()) {
        intent.putExtra("userId", imid);
        intent.putExtra("chatType", 1);
        intent.putExtra("username", member.getUser().getUsername());
        startActivity(intent);
      }
      else {
        // The chat server is not connected here: try-account users get an explanation, and
        // everyone else is asked to wait.
        if (app.isTryUser()) {
          MTToast.toast(this, "您当前是体验账号，无法体验该功能");
        }
        else {
          MTToast.toast(this, "请稍候"); // 提示用户还没连接上环信服务器
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_team_list);
    super.initCommonView(); // 初始化公用控件
    // Only a fallback, because initData runs next and replaces it with the team's name whenever an
    // intent is present.
    this.centerTitle.setText("销售团队通讯录");// 设置标题
    this.initData();// 初始化数据
    this.initView();
  }
  
  
}
