package galnofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One test for each job of GalnofenCocosActivity, numbered as in JOBS.md. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Test
    public void startsAsReleaseBuild() {
        Game game = Game.start(false);
        List<String> installIds = Game.messages("GalnofenId");
        assertEquals(1, installIds.size());
        assertFalse(installIds.get(0).isEmpty());
        assertEquals(List.of("onCreate", "onStart", "onResume"), Game.messages("Galnofen"));
        assertEquals(List.of("iapResponsetrue"), Game.messages("iap"));
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        LinearLayout adLayout = (LinearLayout) game.field("adLayout");
        assertEquals(300, adLayout.getLayoutParams().height);
        assertEquals(content, adLayout.getParent());
        assertTrue(views(content, Button.class).isEmpty());

        Game again = Game.start(false);
        assertEquals(installIds, Game.messages("GalnofenId"));
    }

    @Test
    public void startsAsDevelopmentBuild() {
        Game game = Game.start();
        assertFalse(Game.messages("GalnofenId").get(0).isEmpty());
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(1, views(content, EditText.class).size());
        List<String> labels = new ArrayList<>();
        for (Button button : views(content, Button.class)) {
            labels.add(button.getText().toString());
        }
        System.out.println("Debug screen: " + labels);
        assertEquals(15, labels.size());
        assertEquals("messages:\n", ((TextView) game.field("textView")).getText().toString());
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
