package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base for the screens that open a line or a stop. The kind is kept as given; it is not
 * a layout, so it is not handed to AppCompatActivity.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public final int kind;

    public BaseActivity(int kind) {
        super();
        this.kind = kind;
    }
}
