/*
 * Checks the two pages of the group QR screen for G1001: the link card page and the QR picture
 * page. page builds the screen once per test, with the extras the group details pass, and returns
 * the view of the fragment of the requested class. forwarded then reads the Intent the last share
 * started for the forward screen. The link card must arrive as a format "8" message naming the
 * sharer, and the picture as a format "4" message sent by the signed-in user.
 */
package com.belsario.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.model.GroupContentEntity;
import com.belsario.chat.android.easeui.modules.contact.ForwardActivity;
import com.belsario.chat.android.easeui.modules.group.GroupHrefFragment;
import com.belsario.chat.android.easeui.modules.group.GroupQrCodeActivity;
import com.belsario.chat.android.easeui.modules.group.GroupQrPicFragment;
import com.belsario.chat.android.model.Message;
import com.belsario.newszys.AppTest;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GroupQrCodeTest extends AppTest {

    /**
     * Null until the first page call. JUnit makes a new instance for each test, so every test
     * builds its own screen.
     */
    private GroupQrCodeActivity qr;

    /** The group's QR screen, opened as the group details do; returns the page of that class. */
    private View page(Class<? extends Fragment> type) {
        if (qr == null) {
            signIn("zhangsan");
            qr = Robolectric.buildActivity(GroupQrCodeActivity.class, new Intent(app(), GroupQrCodeActivity.class)
                    .putExtra("groupName", "计算机学院交流群").putExtra("groupId", "G1001").putExtra("groupSize", 3)
                    .putExtra("groupAvatar", "")).setup().get();
        }
        // The first attached fragment of the requested type wins. A missing page fails the test
        // instead of returning null.
        for (Fragment f : qr.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type);
    }

    private Message forwarded() {
        Intent forward = shadowOf(qr).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        // Consumes the next started Intent, so each call reads a different start.
        return (Message) forward.getSerializableExtra("forwardMessage");
    }

    @Test
    public void linkCardIsForwardedAsAGroupCardOfTheSharer() {
        View link = page(GroupHrefFragment.class);
        assertEquals("计算机学院交流群", ((TextView) link.findViewById(R.id.tv_title_href)).getText().toString());
        // "3人" comes from the groupSize extra of 3 passed in page.
        assertEquals("3人", ((TextView) link.findViewById(R.id.tv_num_href)).getText().toString());
        link.findViewById(R.id.btn_share_href).performClick();
        Message card = forwarded();
        assertEquals("8", card.getFormat());
        GroupContentEntity content = new Gson().fromJson(card.getContent(), GroupContentEntity.class);
        assertEquals("G1001", content.getGroupId());
        assertEquals("zhangsan", content.getShareId());
    }

    @Test
    public void qrCodeIsShownSavedSharedAndForwardedAsAPicture() {
        View pic = page(GroupQrPicFragment.class);
        assertNotNull(((BitmapDrawable) ((ImageView) pic.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap());

        pic.findViewById(R.id.btn_download).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        pic.findViewById(R.id.btn_share_href).performClick();
        waitFor(() -> "未安装分享组件".equals(ShadowToast.getTextOfLatestToast()));
        pic.findViewById(R.id.btn_forward_href).performClick();
        // The picture's forward is awaited with peek, which leaves the Intent in place for
        // forwarded to consume. The link card's forward above is read at once.
        waitFor(() -> shadowOf(qr).peekNextStartedActivity() != null);
        Message picture = forwarded();
        assertEquals("4", picture.getFormat());
        assertEquals("zhangsan", picture.getSender());
    }
}
