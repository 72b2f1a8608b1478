/*
 * Builds a top bar from the view_navigation_bar layout with a title, back, disconnect and save
 * image buttons and an accept text button. Each button forwards its tap to a clickOn method, which
 * calls that button's own listener if one is registered, so every action has a separate, optional
 * receiver. When built from XML, the title and the back, disconnect and save visibilities come
 * from styled attributes. The accept button has no attribute and is shown or hidden only through
 * showAcceptButton. Visibility toggles use GONE, so hidden parts give up their space in the
 * layout.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.cyralin.grandeecole.R;

public class GENavigationBarView extends LinearLayout {

    private Context context;

    //Listeners
    private OnNavigationBarViewBackListener onNavigationBarViewBackListener;
    private OnNavigationBarViewDisconnectListener onNavigationBarViewDisconnectListener;
    private OnNavigationBarViewSaveListener onNavigationBarViewSaveListener;
    private OnNavigationBarViewAcceptListener onNavigationBarViewAcceptListener;

    //Attributes
    private TypedArray typedArray;

    //Views
    private ImageButton navigationBarBackImageButton;
    private TextView navigationBarTitleTextView;
    private ImageButton navigationBarDisconnectImageButton;
    private ImageButton navigationBarSaveImageButton;
    private TextView navigationBarAcceptTextView;

    //Interfaces
    public interface OnNavigationBarViewBackListener {
        void back(GENavigationBarView navigationBarView);
    }

    /**
     * Each of the four setters replaces only its own listener; a null listener turns that button's
     * taps into no-ops.
     */
    public void setOnNavigationBarViewBackListener(OnNavigationBarViewBackListener onNavigationBarViewBackListener) {
        this.onNavigationBarViewBackListener = onNavigationBarViewBackListener;
    }

    public interface OnNavigationBarViewDisconnectListener {
        void disconnect(GENavigationBarView navigationBarView);
    }

    public void setOnNavigationBarViewDisconnectListener(OnNavigationBarViewDisconnectListener onNavigationBarViewDisconnectListener) {
        this.onNavigationBarViewDisconnectListener = onNavigationBarViewDisconnectListener;
    }

    public interface OnNavigationBarViewSaveListener {
        void save(GENavigationBarView navigationBarView);
    }

    public void setOnNavigationBarViewSaveListener(OnNavigationBarViewSaveListener onNavigationBarViewSaveListener) {
        this.onNavigationBarViewSaveListener = onNavigationBarViewSaveListener;
    }

    public interface OnNavigationBarViewAcceptListener {
        void accept(GENavigationBarView navigationBarView);
    }

    public void setOnNavigationBarViewAcceptListener(OnNavigationBarViewAcceptListener onNavigationBarViewAcceptListener) {
        this.onNavigationBarViewAcceptListener = onNavigationBarViewAcceptListener;
    }


    public GENavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Obtained before construct so it can read the initial title and button flags, then
        // recycled once construct returns.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.GENavigationBarView);

        construct();
        typedArray.recycle();
    }

    public GENavigationBarView(Context context){
        super(context);

        // Without attributes typedArray stays null, so construct leaves every part at the
        // visibility set by the layout file.
        this.context = context;

        construct();
    }

    private void construct() {

        // If no inflater is returned, construct stops before any child lookup and all view fields
        // stay unassigned.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater == null) {
            return;
        }

        //Inflate views
        View v = inflater.inflate(R.layout.view_navigation_bar, this, true);
        // Inflating with attach set to true makes this bar the parent and returns it, so the
        // lookups search its newly added children.
        navigationBarBackImageButton = (ImageButton) v.findViewById(R.id.navigationBarBackImageButton);
        navigationBarTitleTextView = (TextView) v.findViewById(R.id.navigationBarTitleTextView);
        navigationBarDisconnectImageButton = (ImageButton) v.findViewById(R.id.navigationBarDisconnectImageButton);
        navigationBarSaveImageButton = (ImageButton) v.findViewById(R.id.navigationBarSaveImageButton);
        navigationBarAcceptTextView = (TextView) v.findViewById(R.id.navigationBarAcceptTextView);

        //Set Listeners
        navigationBarBackImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnBack();
            }
        });
        navigationBarDisconnectImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnDisconnect();
            }
        });
        navigationBarSaveImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnSave();
            }
        });
        // The accept control is a TextView, but setOnClickListener works on any View.
        navigationBarAcceptTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnAccept();
            }
        });

        // Each flag defaults to false when missing, so a bar declared with no attributes hides
        // back, disconnect and save. The title defaults to null, which hides the title view.
        if(typedArray != null) {
            setTitle(typedArray.getString(R.styleable.GENavigationBarView_title));
            showBackButton(typedArray.getBoolean(R.styleable.GENavigationBarView_show_back_button, false));
            showDisconnectButton(typedArray.getBoolean(R.styleable.GENavigationBarView_show_disconnect_button, false));
            showSaveButton(typedArray.getBoolean(R.styleable.GENavigationBarView_show_save_button, false));
        }
    }

    //Update View State
    public void setTitle(String title) {
        // A null or empty title hides the text view with GONE; for example an empty string gives
        // GONE while Planning gives VISIBLE.
        navigationBarTitleTextView.setVisibility(title != null && title.length() > 0 ? View.VISIBLE : View.GONE);
        navigationBarTitleTextView.setText(title);
    }

    public void showBackButton(boolean show) {
        navigationBarBackImageButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showDisconnectButton(boolean show) {
        navigationBarDisconnectImageButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showSaveButton(boolean show) {
        navigationBarSaveImageButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * No XML attribute feeds this, so the accept button keeps its layout visibility until code
     * calls it.
     */
    public void showAcceptButton(boolean show) {
        navigationBarAcceptTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    //On Click Events
    public void clickOnBack() {
        // Like the other clickOn methods this is public, so code can trigger the action exactly as
        // a tap would.
        if(onNavigationBarViewBackListener != null) {
            onNavigationBarViewBackListener.back(this);
        }
    }

    public void clickOnDisconnect() {
        if(onNavigationBarViewDisconnectListener != null) {
            onNavigationBarViewDisconnectListener.disconnect(this);
        }
    }

    public void clickOnSave() {
        if(onNavigationBarViewSaveListener != null) {
            onNavigationBarViewSaveListener.save(this);
        }
    }

    public void clickOnAccept() {
        if(onNavigationBarViewAcceptListener != null) {
            onNavigationBarViewAcceptListener.accept(this);
        }
    }
}
