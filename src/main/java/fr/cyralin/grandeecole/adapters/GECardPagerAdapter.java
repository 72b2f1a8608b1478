/*
 * Builds a two-page pager that shows the front and the back of a card described by a
 * GEIsicCardDetailsResult. CustomPagerEnum fixes each page's order, layout and title.
 * instantiateItem inflates the page's layout, adds it to the container and returns that view as
 * the page key, which isViewFromObject matches by identity and destroyItem removes. The front page
 * fits the card to a 729x459 ratio inside the screen, loads the recto image, then places each text
 * field and the photo at reference positions scaled by one zoom factor. The back page only sizes
 * its frame and loads the verso image.
 */
package fr.cyralin.grandeecole.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.models.retrofit.ncdb.GEIsicCardDetailsResult;
import fr.cyralin.grandeecole.utils.GEUtils;

import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GECardPagerAdapter extends PagerAdapter {

    /**
     * Must be an Activity: instantiateItem casts it to reach the window manager. That cast happens
     * on the back page every time, and on the front page whenever cardDetails is non-null.
     */
    private Context mContext;
    /**
     * May be null. The front page then shows only its layout and the globe animation, and the back
     * page shows its sized frame without an image.
     */
    private GEIsicCardDetailsResult cardDetails;
    /**
     * Replaced each time the front page is instantiated. The completion listener reads this field
     * rather than a local, so it restarts whichever drawable the field holds when a loop ends.
     */
    private GifDrawable animatedgif;

    public GECardPagerAdapter(Context context, GEIsicCardDetailsResult cardDetails) {
        mContext = context;
        this.cardDetails = cardDetails;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Position indexes the enum directly, so 0 is FRONT and 1 is BACK, matching the position
        // checks below. getCount returns the same enum length, so the pager only asks for
        // positions inside it.
        CustomPagerEnum customPagerEnum = CustomPagerEnum.values()[position];
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(customPagerEnum.getLayoutResId(), container, false);
        // Inflated with attachToRoot false and then added here, so one view is both the
        // container's child and the returned key that isViewFromObject and destroyItem rely on.
        container.addView(layout);

        if (position == 0) {
            GifImageView imgAnimGifView = layout.findViewById(R.id.isic_globe);

            FrameLayout cardFrontLayout = layout.findViewById(R.id.cardFrontLayout);
            ImageView ivFront = layout.findViewById(R.id.front_card);
            TextView bidTextView = layout.findViewById(R.id.bidTextView);
            TextView nomPersonneTxt = layout.findViewById(R.id.nomPersonneTxt);
            TextView validiteTextView = layout.findViewById(R.id.validiteTextView);
            TextView dateNaissanceTxt = layout.findViewById(R.id.dateNaissanceTxt);
            TextView isicNumberTextView = layout.findViewById(R.id.isicNumberTextView);

            try {
                // If loading the GIF resource throws IOException, the trace is printed and the
                // page is shown without the animation, while the card layout below still proceeds.
                animatedgif = new GifDrawable(mContext.getResources(), R.drawable.isic_card_globe);
                animatedgif.setLoopCount(0);
                imgAnimGifView.setBackgroundDrawable(animatedgif);

                // Calls start() on each loop completion, so the globe resumes whenever the
                // drawable stops after a loop.
                animatedgif.addAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationCompleted(int loopNumber) {
                        animatedgif.start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }


            if (cardDetails != null) {
                Display display = (((Activity) mContext).getWindowManager().getDefaultDisplay());
                Point screenSize = new Point();
                display.getSize(screenSize);


                // Horizontal room is the screen width minus GEUtils.getValueFromDP(mContext, 93),
                // and the vertical room is the full screen height; the back page instead uses the
                // full width.
                int displayWidth = screenSize.x - GEUtils.getValueFromDP(mContext, 93);
                int displayHeight = screenSize.y;


                // Fit the card (729x459 reference size) inside the available area
                int bestFitWidth = displayWidth;
                // Integer arithmetic truncates. Example: displayWidth 800 gives height 800*459/729
                // = 503. Only if the screen height were below that, say 400, would the height
                // become 400 and the width 400*729/459 = 635.
                int bestFitHeight = (displayWidth * 459) / 729;

                if (bestFitHeight > displayHeight) {
                    bestFitHeight = displayHeight;
                    bestFitWidth = (displayHeight * 729) / 459;
                }
                // Ratio of the fitted width to the 729 reference width; every field position below
                // is multiplied by it. With the fitted width of 635 from above, zoom is about
                // 0.871.
                double zoom = (double) bestFitWidth / 729;

                RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(bestFitWidth, bestFitHeight);

                rParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                cardFrontLayout.setLayoutParams(rParams);


                // NO_STORE keeps the loaded recto bitmap out of Picasso's memory cache, so
                // re-creating the page loads it again.
                Picasso.get().load(cardDetails.getRectoImage()).memoryPolicy(MemoryPolicy.NO_STORE).into(ivFront);


                // A field is placed only when its position list has exactly four entries, read as
                // left, top, width, height in reference pixels. Otherwise the view keeps its
                // layout defaults. Example: [100, 50, 200, 30] at zoom 0.988 gives margins 98 and
                // 49 and a size of 197x29.
                if (cardDetails.getFieldsPositions() != null && cardDetails.getFieldsPositions().getBidPosition() != null && cardDetails.getFieldsPositions().getBidPosition().getPosition() != null && cardDetails.getFieldsPositions().getBidPosition().getPosition().size() == 4) {
                    // Width and height are scaled and truncated here, while left and top stay in
                    // reference pixels until setMargins scales them.
                    int width = (int) (cardDetails.getFieldsPositions().getBidPosition().getPosition().get(2) * zoom);
                    int height = (int) (cardDetails.getFieldsPositions().getBidPosition().getPosition().get(3) * zoom);
                    int left = cardDetails.getFieldsPositions().getBidPosition().getPosition().get(0);
                    int top = cardDetails.getFieldsPositions().getBidPosition().getPosition().get(1);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.setMargins((int) (left * zoom), (int) (top * zoom), 0, 0);
                    bidTextView.setLayoutParams(params);

                    // The position is still applied when getCustomValues is null; only the text is
                    // then left as the layout default.
                    if (cardDetails.getCustomValues() != null) {
                        bidTextView.setText(cardDetails.getCustomValues().getBid());
                    }
                }

                // The name, birth date and validity blocks repeat the same four-entry check and
                // scaling, each setting its text straight from cardDetails.
                if (cardDetails.getFieldsPositions() != null && cardDetails.getFieldsPositions().getNamePosition() != null && cardDetails.getFieldsPositions().getNamePosition().getPosition() != null && cardDetails.getFieldsPositions().getNamePosition().getPosition().size() == 4) {
                    int width = (int) (cardDetails.getFieldsPositions().getNamePosition().getPosition().get(2) * zoom);
                    int height = (int) (cardDetails.getFieldsPositions().getNamePosition().getPosition().get(3) * zoom);
                    int left = cardDetails.getFieldsPositions().getNamePosition().getPosition().get(0);
                    int top = cardDetails.getFieldsPositions().getNamePosition().getPosition().get(1);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.setMargins((int) (left * zoom), (int) (top * zoom), 0, 0);
                    nomPersonneTxt.setLayoutParams(params);
                    nomPersonneTxt.setText(cardDetails.getPrintedName());
                }

                if (cardDetails.getFieldsPositions() != null && cardDetails.getFieldsPositions().getBirthDatePosition() != null && cardDetails.getFieldsPositions().getBirthDatePosition().getPosition() != null && cardDetails.getFieldsPositions().getBirthDatePosition().getPosition().size() == 4) {
                    int width = (int) (cardDetails.getFieldsPositions().getBirthDatePosition().getPosition().get(2) * zoom);
                    int height = (int) (cardDetails.getFieldsPositions().getBirthDatePosition().getPosition().get(3) * zoom);
                    int left = cardDetails.getFieldsPositions().getBirthDatePosition().getPosition().get(0);
                    int top = cardDetails.getFieldsPositions().getBirthDatePosition().getPosition().get(1);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.setMargins((int) (left * zoom), (int) (top * zoom), 0, 0);
                    dateNaissanceTxt.setLayoutParams(params);
                    dateNaissanceTxt.setText(cardDetails.getBirthDate());
                }

                if (cardDetails.getFieldsPositions() != null && cardDetails.getFieldsPositions().getValidityPosition() != null && cardDetails.getFieldsPositions().getValidityPosition().getPosition() != null && cardDetails.getFieldsPositions().getValidityPosition().getPosition().size() == 4) {
                    int width = (int) (cardDetails.getFieldsPositions().getValidityPosition().getPosition().get(2) * zoom);
                    int height = (int) (cardDetails.getFieldsPositions().getValidityPosition().getPosition().get(3) * zoom);
                    int left = cardDetails.getFieldsPositions().getValidityPosition().getPosition().get(0);
                    int top = cardDetails.getFieldsPositions().getValidityPosition().getPosition().get(1);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.setMargins((int) (left * zoom), (int) (top * zoom), 0, 0);
                    validiteTextView.setLayoutParams(params);
                    validiteTextView.setText(cardDetails.getValidity());
                }

                if (cardDetails.getFieldsPositions() != null && cardDetails.getFieldsPositions().getIsicNumberPosition() != null && cardDetails.getFieldsPositions().getIsicNumberPosition().getPosition() != null && cardDetails.getFieldsPositions().getIsicNumberPosition().getPosition().size() == 4) {
                    int width = (int) (cardDetails.getFieldsPositions().getIsicNumberPosition().getPosition().get(2) * zoom);
                    int height = (int) (cardDetails.getFieldsPositions().getIsicNumberPosition().getPosition().get(3) * zoom);
                    int left = cardDetails.getFieldsPositions().getIsicNumberPosition().getPosition().get(0);
                    int top = cardDetails.getFieldsPositions().getIsicNumberPosition().getPosition().get(1);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.setMargins((int) (left * zoom), (int) (top * zoom), 0, 0);
                    isicNumberTextView.setLayoutParams(params);

                    // Format the number as "X XXX XXX ..." (first digit, then groups of three)
                    String idCard = "";
                    // Worked example: "12345678" becomes "1", then " 234", " 567" and a short tail
                    // " 8", giving "1 234 567 8". A one-character number leaves an empty remainder
                    // and stays as it is. A null or empty number leaves idCard empty, so the field
                    // is cleared.
                    String isicNumber = cardDetails.getIdCard();
                    if (isicNumber != null && isicNumber.length() > 0) {
                        idCard = isicNumber.substring(0, 1);
                        isicNumber = isicNumber.substring(1, isicNumber.length());

                        while (isicNumber.length() > 0) {
                            if (isicNumber.length() >= 3) {
                                idCard += " " + isicNumber.substring(0, 3);
                                isicNumber = isicNumber.substring(3, isicNumber.length());
                            } else {
                                idCard += " " + isicNumber.substring(0, isicNumber.length());
                                isicNumber = "";
                            }
                        }
                    }


                    isicNumberTextView.setText(idCard);
                }

                if (cardDetails.getFieldsPositions() != null && cardDetails.getFieldsPositions().getPicturePosition() != null && cardDetails.getFieldsPositions().getPicturePosition().getPosition() != null && cardDetails.getFieldsPositions().getPicturePosition().getPosition().size() == 4) {

                    // The photo view is only looked up, sized and loaded when the picture position
                    // has four entries; otherwise it keeps its layout defaults and gets no image.
                    ImageView photoImageView = layout.findViewById(R.id.photoImageView);
                    int width = (int) (cardDetails.getFieldsPositions().getPicturePosition().getPosition().get(2) * zoom);
                    int height = (int) (cardDetails.getFieldsPositions().getPicturePosition().getPosition().get(3) * zoom);
                    int left = cardDetails.getFieldsPositions().getPicturePosition().getPosition().get(0);
                    int top = cardDetails.getFieldsPositions().getPicturePosition().getPosition().get(1);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.setMargins((int) (left * zoom), (int) (top * zoom), 0, 0);
                    photoImageView.setLayoutParams(params);

                    // The base address comes from the system property grandeecole.cards.url,
                    // falling back to a built-in default. A fixed path segment follows, then the
                    // card id with every space removed, then the file name. Unlike the recto and
                    // verso images, this load sets no NO_STORE policy, so it may be served from
                    // Picasso's memory cache.
                    Picasso.get().load(System.getProperty("grandeecole.cards.url", "https://cdn.example/cards/") + "Test/Photo/" + cardDetails.getIdCard().replace(" ", "").trim() + "/profile.jpg").into(photoImageView);
                }
            }
        } else if (position == 1) {

            FrameLayout cardBackLayout = layout.findViewById(R.id.cardBackLayout);
            ImageView ivBack = layout.findViewById(R.id.back_card);


            Display display = (((Activity) mContext).getWindowManager().getDefaultDisplay());
            Point screenSize = new Point();
            display.getSize(screenSize);

            // The back page uses the full screen width with no margin subtracted. Nothing is
            // overlaid on it, so no zoom is computed.
            int displayWidth = screenSize.x;
            int displayHeight = screenSize.y;

            int bestFitWidth = displayWidth;
            int bestFitHeight = (displayWidth * 459) / 729;

            if (bestFitHeight > displayHeight) {
                bestFitHeight = displayHeight;
                bestFitWidth = (displayHeight * 729) / 459;
            }

            if (cardDetails != null) {
                Picasso.get().load(cardDetails.getVersoImage()).memoryPolicy(MemoryPolicy.NO_STORE).into(ivBack);
            }

            // The frame is sized and centred whether or not cardDetails is present, so an empty
            // back still occupies the fitted area.
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(bestFitWidth, bestFitHeight);
            rParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            cardBackLayout.setLayoutParams(rParams);

        }

        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view returned by instantiateItem, which the pager passes back here as the
        // key.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Two pages, one per enum constant. A constant added to the enum would add a page that
        // instantiateItem only inflates and attaches, since its filling code checks only positions
        // 0 and 1.
        return CustomPagerEnum.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CustomPagerEnum customPagerEnum = CustomPagerEnum.values()[position];
        // The title resource comes from the same enum entry as the layout, so each page's title
        // and content stay paired.
        return mContext.getString(customPagerEnum.getTitleResId());
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Declaration order is the page order. instantiateItem fills position 0 as the front and
     * position 1 as the back, so reordering these constants would make each position's filling
     * code look up views in the other layout.
     */
    public enum CustomPagerEnum {

        FRONT(R.string.front_card, R.layout.view_card_front),
        BACK(R.string.back_card, R.layout.view_card_back);

        private int mTitleResId;
        private int mLayoutResId;

        CustomPagerEnum(int titleResId, int layoutResId) {
            mTitleResId = titleResId;
            mLayoutResId = layoutResId;
        }

        public int getTitleResId() {
            return mTitleResId;
        }

        public int getLayoutResId() {
            return mLayoutResId;
        }

    }

}
