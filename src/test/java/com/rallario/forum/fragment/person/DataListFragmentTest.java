package com.rallario.forum.fragment.person;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rallario.forum.AppTest;
import com.rallario.forum.MyApplication;
import com.rallario.forum.R;
import com.rallario.forum.activity.My.PersonHomeActivity;
import com.rallario.forum.util.Utils;
import com.rallario.forum.wedgit.labelLayout.LabelLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DataListFragmentTest extends AppTest {

    @Test
    public void homePageShowsTheMakeFriendsInfo() throws Exception {
        final PersonHomeActivity home = openHome();
        assertEquals("xiaoyu", text(home, R.id.tv_name));
        assertEquals("女24岁双鱼座", text(home, R.id.tv_gender) + text(home, R.id.tv_age) + text(home, R.id.tv_constellation));
        assertEquals("共5张", text(home, R.id.tv_photo_num));
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.rv_jiaoyou_photo)).getAdapter().getItemCount());
        assertEquals("hi", text(home, R.id.tv_declaration));
        assertEquals("20''", text(home, R.id.tv_yuyin_time));
        assertEquals(Utils.dp2px(home, 70) + Utils.dp2px(home, 3) * 20, home.findViewById(R.id.ll_yuyintiao).getLayoutParams().width);
        final LabelLayout labels = (LabelLayout) home.findViewById(R.id.lbl_label);
        assertEquals(5, labels.getChildCount());
        final int[] colors = {R.color.color_ffa9a9, R.color.color_15bfff, R.color.color_50d165, R.color.color_ff961b, R.color.color_ffa9a9};
        for (int i = 0; i < 5; i++) {
            assertEquals(home.getResources().getColor(colors[i]), ((TextView) labels.getChildAt(i)).getCurrentTextColor());
        }
        assertEquals("喜欢TA的人", text(home, R.id.tv_like_text));
        assertEquals("共2人", text(home, R.id.tv_like_num));
        assertFalse(shown(home, R.id.iv_empty));
        // logged out: masked, details not shown, "more" asks to log in
        assertTrue(shown(home, R.id.tv_more));
        assertNull(home.findViewById(R.id.rl_stature));
    }

    @Test
    public void permissionsDecideWhatIsShown() throws Exception {
        // own profile: everything, with the details
        login(1);
        answers.put("/user/jiaoyou_info", info("join_status_me", 0, "privacy_status", 2, "liker_list", new int[0]));
        PersonHomeActivity home = openHome();
        assertFalse(shown(home, R.id.tv_more));
        assertEquals("165cm", text(home, R.id.tv_stature));
        assertFalse(shown(home, R.id.rl_weight));
        assertEquals("喜欢我的人", text(home, R.id.tv_like_text));
        assertEquals("空空如也", text(home, R.id.tv_text));

        // blocked, or the person not joined: the sections are hidden
        login(2);
        answers.put("/user/jiaoyou_info", info("is_friend", 2));
        home = openHome();
        assertFalse(shown(home, R.id.ll_jiaoyou_info));
        assertFalse(shown(home, R.id.tv_more));
        answers.put("/user/jiaoyou_info", info("join_status", 0, "liker_list", new int[0]));
        home = openHome();
        assertTrue(shown(home, R.id.ll_jiaoyou_info));
        assertFalse(shown(home, R.id.ll_jiaoyou_photo));
        assertFalse(shown(home, R.id.ll_yuyintiao));
        assertFalse(shown(home, R.id.tv_more));
        assertEquals("成为第一个喜欢TA的人吧~", text(home, R.id.tv_text));

        // friends only and not a friend; the viewer not joined; logged out: masked, "more" tells why
        answers.put("/user/jiaoyou_info", info("privacy_status", 1));
        assertEquals("对不起，该用户设置了仅好友查看，需要相互关注哦", moreTips());
        answers.put("/user/jiaoyou_info", info("join_status_me", 0));
        assertEquals("查看隐藏信息，需要先完善自己的资料哦！", moreTips());
        MyApplication.getInstance().setUserDataEntity(null);
        assertEquals("想看隐藏信息，也先登录下嘛~", moreTips());
    }

    private static String moreTips() throws Exception {
        final PersonHomeActivity home = openHome();
        assertNull(home.findViewById(R.id.rl_stature));
        home.findViewById(R.id.tv_more).performClick();
        return dialogText();
    }

    @Test
    public void photosArePaddedAndMasked() throws Exception {
        assertEquals("[false, true, true, true, true]", masks(openHome()));
        login(2);
        assertEquals("[false, false, false, true, true]", masks(openHome()));
    }

    private static String masks(PersonHomeActivity home) {
        final RecyclerView strip = (RecyclerView) home.findViewById(R.id.rv_jiaoyou_photo);
        final boolean[] masked = new boolean[strip.getAdapter().getItemCount()];
        for (int i = 0; i < masked.length; i++) {
            final RecyclerView.ViewHolder holder = strip.getAdapter().createViewHolder(strip, 0);
            strip.getAdapter().bindViewHolder(holder, i);
            masked[i] = holder.itemView.findViewById(R.id.iv_mask).getVisibility() == View.VISIBLE;
        }
        return java.util.Arrays.toString(masked);
    }
}
