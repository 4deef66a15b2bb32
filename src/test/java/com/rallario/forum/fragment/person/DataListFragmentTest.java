/*
 * Drives the home page's make-friends section, and the screens it opens, through AppTest's mock
 * server. Each test adjusts the canned answers with info, sets who is logged in, opens the page
 * and checks views, started intents, dialogs, toasts and the bodies the app posted. Likes are
 * triggered by posting a PersonEvent on the app bus, and the voice test captures players from
 * Robolectric's media player shadow.
 */
package com.rallario.forum.fragment.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rallario.forum.AppTest;
import com.rallario.forum.MyApplication;
import com.rallario.forum.R;
import com.rallario.forum.activity.LoginActivity;
import com.rallario.forum.activity.My.EditPersonInfoActivity;
import com.rallario.forum.activity.My.MyLikeActiivty;
import com.rallario.forum.activity.My.MyLikeStrangerActiivty;
import com.rallario.forum.activity.My.PersonHomeActivity;
import com.rallario.forum.activity.photo.MakeFriendPhotoActivity;
import com.rallario.forum.activity.photo.PhotoSeeAndSaveActivity;
import com.rallario.forum.entity.my.MakeFriendsData;
import com.rallario.forum.event.person.PersonEvent;
import com.rallario.forum.util.Utils;
import com.rallario.forum.wedgit.labelLayout.LabelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

public class DataListFragmentTest extends AppTest {

    @Test
    public void homePageShowsTheMakeFriendsInfo() throws Exception {
        final PersonHomeActivity home = openHome();
        // The name comes from /user/info, the other texts from /user/jiaoyou_info.
        assertEquals("xiaoyu", text(home, R.id.tv_name));
        assertEquals("女24岁双鱼座", text(home, R.id.tv_gender) + text(home, R.id.tv_age) + text(home, R.id.tv_constellation));
        // DATA lists three photos but photos_num is 5; the strip still has five items.
        assertEquals("共5张", text(home, R.id.tv_photo_num));
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.rv_jiaoyou_photo)).getAdapter().getItemCount());
        assertEquals("hi", text(home, R.id.tv_declaration));
        assertEquals("20''", text(home, R.id.tv_yuyin_time));
        // A 70dp base plus 3dp per second of attach_time; at density 1 that is 70 + 3 × 20 =
        // 130px.
        assertEquals(Utils.dp2px(home, 70) + Utils.dp2px(home, 3) * 20, home.findViewById(R.id.ll_yuyintiao).getLayoutParams().width);
        final LabelLayout labels = home.findViewById(R.id.lbl_label);
        assertEquals(5, labels.getChildCount());
        // The fifth tag gets the first tag's color again.
        final int[] colors = {R.color.color_ffa9a9, R.color.color_15bfff, R.color.color_50d165, R.color.color_ff961b, R.color.color_ffa9a9};
        for (int i = 0; i < 5; i++) {
            assertEquals(home.getResources().getColor(colors[i]), ((TextView) labels.getChildAt(i)).getCurrentTextColor());
        }
        assertEquals("喜欢TA的人", text(home, R.id.tv_like_text));
        assertEquals("共2人", text(home, R.id.tv_like_num));
        assertFalse(shown(home, R.id.iv_empty));
        // logged out: masked, details not shown, "more" asks to log in
        assertTrue(shown(home, R.id.tv_more));
        // When logged out, the stature row is missing from the view tree, not merely hidden.
        assertNull(home.findViewById(R.id.rl_stature));
    }

    @Test
    public void permissionsDecideWhatIsShown() throws Exception {
        // own profile: everything, with the details
        login(1);
        // Own profile, with the viewer's join flag off, friends-only privacy and no likers; none
        // of these may hide anything from the owner.
        answers.put("/user/jiaoyou_info", info("join_status_me", 0, "privacy_status", 2, "liker_list", new int[0]));
        PersonHomeActivity home = openHome();
        assertFalse(shown(home, R.id.tv_more));
        assertEquals("165cm", text(home, R.id.tv_stature));
        // DATA's list has a height but no weight, so the weight row stays hidden.
        assertFalse(shown(home, R.id.rl_weight));
        assertEquals("喜欢我的人", text(home, R.id.tv_like_text));
        assertEquals("空空如也", text(home, R.id.tv_text));

        // blocked, or the person not joined: the sections are hidden
        login(2);
        // is_friend 2 hides the whole section, and the more link with it.
        answers.put("/user/jiaoyou_info", info("is_friend", 2));
        home = openHome();
        assertFalse(shown(home, R.id.ll_jiaoyou_info));
        assertFalse(shown(home, R.id.tv_more));
        // The person has not joined: the section stays but the photos and voice go; liker_list is
        // cleared to check the visitor's empty-list text.
        answers.put("/user/jiaoyou_info", info("join_status", 0, "liker_list", new int[0]));
        home = openHome();
        assertTrue(shown(home, R.id.ll_jiaoyou_info));
        assertFalse(shown(home, R.id.ll_jiaoyou_photo));
        assertFalse(shown(home, R.id.ll_yuyintiao));
        assertFalse(shown(home, R.id.tv_more));
        assertEquals("成为第一个喜欢TA的人吧~", text(home, R.id.tv_text));

        // friends only and not a friend; the viewer not joined; logged out: masked, "more" tells why
        answers.put("/user/jiaoyou_info", info("privacy_status", 1));
        // Each moreTips call opens a new page, so the answer just set is the one it loads.
        assertEquals("对不起，该用户设置了仅好友查看，需要相互关注哦", moreTips());
        answers.put("/user/jiaoyou_info", info("join_status_me", 0));
        assertEquals("查看隐藏信息，需要先完善自己的资料哦！", moreTips());
        // Clearing the user entity is how these tests log out.
        MyApplication.getInstance().setUserDataEntity(null);
        assertEquals("想看隐藏信息，也先登录下嘛~", moreTips());
    }

    /**
     * Opens a page with the current answers, confirms the details are masked, taps more and
     * returns the dialog's message.
     */
    private static String moreTips() throws Exception {
        final PersonHomeActivity home = openHome();
        assertNull(home.findViewById(R.id.rl_stature));
        click(home, R.id.tv_more);
        return dialogText();
    }

    @Test
    public void photosArePaddedAndMasked() throws Exception {
        // Logged out, only the first item is clear; logged in as user 2, the first three are clear
        // and the two items past DATA's three photos stay masked.
        assertEquals("[false, true, true, true, true]", masks(openHome()));
        login(2);
        assertEquals("[false, false, false, true, true]", masks(openHome()));
    }

    private static String masks(PersonHomeActivity home) {
        final RecyclerView strip = home.findViewById(R.id.rv_jiaoyou_photo);
        final boolean[] masked = new boolean[strip.getAdapter().getItemCount()];
        for (int i = 0; i < masked.length; i++) {
            // Binds every position into a fresh holder, so items the strip has not laid out are
            // checked too; view type 0 is used for all.
            final RecyclerView.ViewHolder holder = strip.getAdapter().createViewHolder(strip, 0);
            strip.getAdapter().bindViewHolder(holder, i);
            masked[i] = holder.itemView.findViewById(R.id.iv_mask).getVisibility() == View.VISIBLE;
        }
        return java.util.Arrays.toString(masked);
    }

    @Test
    public void tipsDialogsByStatus() throws Exception {
        login(2);
        answers.put("/user/jiaoyou_info", info("privacy_status", 1));
        // Tapping masked photo 1 brings up the same tips as the more link.
        tapPhoto(openHome(), 1);
        assertEquals("对不起，该用户设置了仅好友查看，需要相互关注哦", dialogText());
        clickInDialog(R.id.btn_item2);
        assertNull(dialogText());

        answers.put("/user/jiaoyou_info", info("join_status_me", 0));
        PersonHomeActivity home = openHome();
        click(home, R.id.tv_more);
        // Cancel only closes; the page stays, and a photo tap brings the tips back.
        clickInDialog(R.id.btn_cancel);
        assertNull(dialogText());
        tapPhoto(home, 2);
        assertEquals("查看隐藏信息，需要先完善自己的资料哦！", dialogText());
        // OK on the incomplete-profile tip moves on to profile editing.
        clickInDialog(R.id.btn_ok);
        assertNull(dialogText());
        assertEquals(EditPersonInfoActivity.class.getName(), next(home).getComponent().getClassName());

        MyApplication.getInstance().setUserDataEntity(null);
        home = openHome();
        // Logged out, OK leads to the login screen instead.
        tapPhoto(home, 1);
        clickInDialog(R.id.btn_ok);
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void tapsOpenScreensWithTheirExtras() throws Exception {
        PersonHomeActivity home = openHome();
        // Logged out, position 0 is the one clear photo, so the viewer gets a list of just that
        // one.
        tapPhoto(home, 0);
        Intent intent = next(home);
        assertEquals(PhotoSeeAndSaveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((List<?>) intent.getSerializableExtra("photo_list")).size());
        click(home, R.id.rl_photo);
        intent = next(home);
        assertEquals(MakeFriendPhotoActivity.class.getName(), intent.getComponent().getClassName());
        // The photo wall gets all five items, mask status 1 and tips status 4 for this logged-out
        // viewer.
        assertEquals(5, ((List<?>) intent.getSerializableExtra("PHOTO_DETAIL")).size());
        assertEquals(1, intent.getIntExtra("MASK_STATUS", 0));
        assertEquals(4, intent.getIntExtra("TIPS_STATUS", 0));
        click(home, R.id.rl_liker);
        intent = next(home);
        assertEquals(MyLikeStrangerActiivty.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("uid", 0));
        final GridView likers = home.findViewById(R.id.gv_liker);
        // Position 1 is liker user 4, passed on as the string "4".
        likers.performItemClick(likers, 1, 1);
        intent = next(home);
        assertEquals(PersonHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("uid"));

        login(1);
        home = openHome();
        click(home, R.id.rl_liker);
        // On the owner's own page, the liker row opens the owner's list instead.
        assertEquals(MyLikeActiivty.class.getName(), next(home).getComponent().getClassName());
        tapPhoto(home, 2);
        intent = next(home);
        // The owner's viewer gets all three real photos, starting at the tapped position 2.
        assertEquals(3, ((List<?>) intent.getSerializableExtra("photo_list")).size());
        assertEquals(2, intent.getIntExtra("position", 0));
    }

    @Test
    public void targetScreensShowWhatTheyAreHanded() throws Exception {
        login(1);
        final PersonHomeActivity home = openHome();
        tapPhoto(home, 2);
        // Position 2 of three photos is shown one-based as 3/3.
        assertEquals("3/3", text(Robolectric.buildActivity(PhotoSeeAndSaveActivity.class, next(home)).setup().get(), R.id.tv_index));

        click(home, R.id.rl_photo);
        final Activity wall = Robolectric.buildActivity(MakeFriendPhotoActivity.class, next(home)).setup().get();
        final RecyclerView grid = wall.findViewById(R.id.rv_photo);
        assertEquals(5, grid.getAdapter().getItemCount());
        // Needs the grid laid out so the holder exists; the tap hands its position to the next
        // screen.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, next(wall).getIntExtra("position", 0));

        // The liker screen for uid 7, passed as an int, fetches make-friends info again; that is
        // the second such request after the home page's, and it yields DATA's two likers.
        final Activity likers = Robolectric.buildActivity(MyLikeStrangerActiivty.class, new Intent().putExtra("uid", 7)).setup().get();
        idleUntil(() -> ((GridView) likers.findViewById(R.id.gv_liker)).getCount() == 2);
        assertTrue(sent("/user/jiaoyou_info").get(1).contains("uid=7"));
    }

    /**
     * The strip must be laid out: findViewHolderForAdapterPosition gives null for positions with
     * no view.
     */
    private static void tapPhoto(PersonHomeActivity home, int position) {
        ((RecyclerView) home.findViewById(R.id.rv_jiaoyou_photo)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call consumes one.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void heartButtonLikesThePerson() throws Exception {
        login(2);
        answers.put("/pai/choice", "{ret:0}");
        final PersonHomeActivity home = openHome();
        assertEquals("3.6km", text(home, R.id.tv_distance));
        click(home, R.id.btn_like);
        // The body must start with viewer, uid, type 1 and count 1 in that order; more fields may
        // follow.
        idleUntil(() -> sent("/pai/choice").size() == 1);
        assertTrue(sent("/pai/choice").get(0).matches("viewer=2&uid=1&type=1&count=1&.*"));
        assertEquals("共3人", text(home, R.id.tv_like_num));
        // The liker count goes from 2 to 3, and viewer 2 is put first with one like.
        assertEquals("[2:1, 3:4, 4:9999]", likers(home));
    }

    @Test
    public void heartsStopAtTheAllowanceAndShowTenThousandsAsW() throws Exception {
        login(2);
        answers.put("/pai/choice", "{ret:1,text:'refused'}");
        PersonHomeActivity home = openHome();
        // Each event carries an allowance of 3: the first 2 are sent and refused by the server;
        // the next 2 would make 4, so they are stopped with a toast and no upload; then 1 more
        // makes 3 and is sent.
        like(2);
        idleUntil(() -> "refused".equals(ShadowToast.getTextOfLatestToast()));
        like(2);
        assertEquals("今天已经喜欢TA太多次啦，记得明天再来哦", ShadowToast.getTextOfLatestToast());
        like(1);
        idleUntil(() -> sent("/pai/choice").size() == 2);
        // Refused answers leave the local count as it was: user 2 ends at 2 + 1 = 3.
        assertEquals("[2:3, 3:4, 4:9999]", likers(home));
        final List<String> uploads = sent("/pai/choice");
        assertEquals(2, uploads.size());
        assertTrue(uploads.get(0).contains("count=2") && uploads.get(1).contains("count=1"));

        login(4);
        home = openHome();
        like(2);
        // User 4's 9999 grows by 2 past ten thousand and is shown with a w suffix, and user 4
        // moves to the front.
        assertEquals("[4:1.1w, 3:4]", likers(home));
        like(2);
        idleUntil(() -> sent("/pai/choice").size() == 4);
    }

    /**
     * Type 2, the number of hearts as content and 3 as the hearts left; the page receives it from
     * the app bus as if the like dialog sent it.
     */
    private static void like(int count) {
        final PersonEvent event = new PersonEvent();
        event.setType(2);
        event.setContent(count);
        event.setLeftXinTimes(3);
        MyApplication.getBus().post(event);
    }

    /**
     * Renders the grid as [uid:times, ...] for one-line comparisons; an empty grid gives just "]".
     */
    private static String likers(PersonHomeActivity home) {
        final GridView grid = home.findViewById(R.id.gv_liker);
        final StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            final MakeFriendsData.Liker liker = (MakeFriendsData.Liker) grid.getItemAtPosition(i);
            shown.append(i == 0 ? "[" : ", ").append(liker.getUser_id()).append(':').append(liker.getLiked_times());
        }
        return shown.append(']').toString();
    }

    @Test
    public void signingInReloadsThePage() throws Exception {
        answers.put("/user/login", "{ret:0,data:{uid:1,username:'xiaoyu'}}");
        final PersonHomeActivity home = openHome();
        // The logged-out path: more, then OK, starts login; the screen is built here from that
        // intent.
        click(home, R.id.tv_more);
        clickInDialog(R.id.btn_ok);
        final Activity login = Robolectric.buildActivity(LoginActivity.class, next(home)).setup().get();
        signIn(login, "xiaoyu");
        // A successful login reloads the home page as the owner, which shows in the owner's liker
        // heading.
        idleUntil(() -> text(home, R.id.tv_like_text).equals("喜欢我的人"));
        assertTrue(login.isFinishing());
        // viewer=0 before login; the reload that follows sends viewer=1.
        assertEquals("viewer=0&username=xiaoyu&password=pw", sent("/user/login").get(0));
        assertEquals("viewer=1&uid=1", sent("/user/jiaoyou_info").get(1));
        assertFalse(shown(home, R.id.tv_more));
        assertEquals("165cm", text(home, R.id.tv_stature));
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.rv_jiaoyou_photo)).getAdapter().getItemCount());
        tapPhoto(home, 0);
        assertEquals(3, ((List<?>) next(home).getSerializableExtra("photo_list")).size());
    }

    @Test
    public void signInRefusals() throws Exception {
        answers.put("/user/login", "{ret:1,text:'wrong password'}");
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty username is refused with a prompt toast.
        signIn(login, "");
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        signIn(login, "xiaoyu");
        // A server refusal shows the answer's text as a toast and leaves the user logged out,
        // still on the login screen.
        idleUntil(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void savingTheDeclaration() throws Exception {
        login(2);
        answers.put("/user/declaration", "{ret:0}");
        final Activity edit = Robolectric.buildActivity(EditPersonInfoActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_declaration)).setText("hello");
        click(edit, R.id.btn_save);
        idleUntil(edit::isFinishing);
        // The body carries the logged-in uid as viewer and the typed text, and the screen closes
        // after ret:0.
        assertEquals("viewer=2&declaration=hello", sent("/user/declaration").get(0));
    }

    /**
     * The password is always pw, to match the expected login body.
     */
    private static void signIn(Activity login, String name) {
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText("pw");
        click(login, R.id.btn_login);
    }

    @Test
    public void voiceIntroPlaysAndStops() throws Exception {
        // Gives the DATA audio URL a 1000ms length and no preparation delay, so the shadow player
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8765/v.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        // Keeps the latest player the page creates in player[0].
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        final ActivityController<PersonHomeActivity> page = Robolectric.buildActivity(PersonHomeActivity.class,
                new Intent().putExtra("uid", "1")).setup();
        final PersonHomeActivity home = page.get();
        idleUntil(() -> shown(home, R.id.ll_yuyintiao) && text(home, R.id.tv_yuyin_time).length() > 0);
        final View button = home.findViewById(R.id.btn_play_anim);
        click(home, R.id.ll_yuyintiao);
        assertTrue(((AnimationDrawable) button.getBackground()).isRunning());
        assertEquals(STARTED, shadowOf(player[0]).getState());
        final MediaPlayer first = player[0];
        // A second tap stops playback and releases the first player, which reaches END.
        click(home, R.id.ll_yuyintiao);
        assertEquals(END, shadowOf(first).getState());
        // Two seconds of looper time run past the 1000ms clip; no new player starts, and the
        // button rests on the icon_yuyin3 resource.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(END, shadowOf(player[0]).getState());
        assertEquals(R.mipmap.icon_yuyin3, shadowOf(button.getBackground()).getCreatedFromResId());

        click(home, R.id.ll_yuyintiao);
        assertEquals(STARTED, shadowOf(player[0]).getState());
        // Pausing the page also releases a playing player and resets the icon.
        page.pause();
        assertEquals(END, shadowOf(player[0]).getState());
        assertEquals(R.mipmap.icon_yuyin3, shadowOf(button.getBackground()).getCreatedFromResId());
    }
}
