/*
 * Booking screen for the bus line passed as "EXTRA_BUS_LINE". It builds the header, station list,
 * notes and service line, then creates the modules: images, calendar, station choice, discount,
 * sale cards, payment and the price panel. Two Observables link them. TicketFactorContainer holds
 * the booking factors such as the chosen dates, and is watched by TicketFactorViewRender and
 * TicketPriceFragment. TicketPriceDB holds the computed price, and is watched by ThirdPartPayView
 * and TicketPriceFragment. reComputePrice builds a request from the line id and chosen dates and
 * passes successful results to a PriceResultProcessor. Setup order matters, because later steps
 * read objects made by earlier ones.
 */
package com.draronia.abcustombus.prebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.prebook.TicketPriceFactorController.CalendarChooserController;
import com.draronia.abcustombus.prebook.TicketPriceFactorController.DiscountChooseController;
import com.draronia.abcustombus.prebook.TicketPriceFactorController.MySaleCardsController;
import com.draronia.abcustombus.prebook.TicketPriceFactorController.SaleCardBuyingController;
import com.draronia.abcustombus.prebook.priceCompute.ComputePriceUtils;
import com.draronia.abcustombus.prebook.priceCompute.OnComputeFailedListener;
import com.draronia.abcustombus.prebook.priceCompute.OnComputeSuccessListener;
import com.draronia.abcustombus.prebook.priceCompute.TIcketPriceComputeTask;
import com.draronia.abcustombus.prebook.priceCompute.TicketPriceComputer;
import com.draronia.abcustombus.prebook.prieceResultProcessor.PriceResultProcessor;
import com.draronia.abcustombus.prebook.prieceResultProcessor.PriceResultProcessorFactory;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.Station;
import com.draronia.abcustombus.types.TicketCalendarCellData;
import com.draronia.abcustombus.types.TicketPrice;
import com.draronia.abcustombus.utils.BusLineUtils;
import com.draronia.abcustombus.utils.Utils;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.common.widget.LinearLayoutCompatFix;
import com.draronia.pay.alipay.PayDemoActivity;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class TicketPreBookActivity extends BaseActivity implements
        View.OnClickListener {

    public static final int GET_TICKETS_DATE = 100;

    private BusLine mBusLine;
    private StationChooser mStationChooser;
    private CalendarChooserController mCalendarChooser;
    private TicketFactorViewRender mTicketFactorViewRender;
    private DiscountChooseController mDiscountChooseController;
    private TicketPriceDB mTicketPriceDB;
    private TicketPriceFragment mTicketPriceFragment;
    private ThirdPartPayView mThirdPartPay;
    private SaleCardBuyingController mCountCardController;
    private RealImageModule mRealImageMode;
    private TicketFactorContainer mTicketFactorContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, since the header, station list and notes all read mBusLine.
        initPassedDataFromFromerPage();
        setContentView(R.layout.activity_ticket_prebook);
        initView();
        initModules();
        // Observers are registered after initModules because the fields must be non-null;
        // java.util.Observable.addObserver throws NullPointerException for null.
        regTicketPriceDBObserver();
        regTicketFactoryContainerObserver();
        // Called last, once both observers are registered with the container.
        refreshTicketFactorView();
    }

    private void initPassedDataFromFromerPage() {
        mBusLine = (BusLine) getIntent().getParcelableExtra("EXTRA_BUS_LINE");
        // If the extra is missing this throws AssertionFailedError at once, instead of failing
        // later on a null line.
        Assert.assertNotNull(mBusLine);

    }

    private void initView() {
        initActionBar();
        initHeader();
        initStationsView();
        initNotePanel();
    }

    private void initActionBar() {
        setTitle("预订班车");
    }

    private void initHeader() {
        BusLineUtils busLineUtils = new BusLineUtils();
        busLineUtils.refreshOnlineBusView(mBusLine, findView(R.id.prebook_head));
    }

    private void initStationsView() {
        LinearLayout stationViewPanel = (LinearLayout) findViewById(R.id.stations_panel);
        LineAndStationListRender lineStationListRender = new LineAndStationListRender(
                getLayoutInflater(), stationViewPanel);
        lineStationListRender.init(mBusLine.mStations);
    }

    private void initModules() {

        initRealImages();
        initCalendar();
        initStationChoose();
        // The container must exist before the render, because the render's constructor reads
        // getTicketFactorContainer and the calendar data.
        initTicketFactorContiner();
        initTicketFactorViewRender();
        // Runs after the render is created, because initDiscountModule calls refreshDiscountPanel
        // on it.
        initDiscountCardModule();
        // Created before the payment and price modules, because both call getPrice during setup.
        mTicketPriceDB = initAndGetTicketPriceDB();
        initThirdPartPay();
        initTicketPriceFragment();
    }

    private void initDiscountCardModule() {
        initDiscountSalePanel();
        initBuyingCountCardModule();
        initMyCountCardViewController();
        initDiscountModule();
    }

    private void initDiscountSalePanel() {
        LinearLayoutCompatFix discountSaleCardPanel = (LinearLayoutCompatFix) findViewById(R.id.discount_count_card_panel);
        discountSaleCardPanel.init();
    }

    private void initRealImages() {
        View imageVewRoot = findViewById(R.id.real_image_root);
        mRealImageMode = new RealImageModule(imageVewRoot,
                mBusLine.mStations, this);
    }

    private void initCalendar() {
        View calendarView = findViewById(R.id.calendar_panel);
        mCalendarChooser = new CalendarChooserController(this, calendarView);
    }

    private void initStationChoose() {
        Station startStation = (Station) getIntent().getParcelableExtra(
                "EXTRA_START_STATION");
        Station endStation = (Station) getIntent()
                .getParcelableExtra("EXTRA_END_STATION");
        View getOnOffRootPanel = findViewById(R.id.get_on_off_panel_root);
        mStationChooser = new StationChooser(getOnOffRootPanel, mBusLine,
                startStation, endStation);
    }

    private TicketPriceDB initAndGetTicketPriceDB() {
        return new TicketPriceDB();
    }

    private void initTicketFactorViewRender() {
        View calendarRootView = findViewById(R.id.calendar_panel);
        View discountRootPanel = findViewById(R.id.discount_panel_root);
        View myCountCardRootPanel = findViewById(R.id.my_count_card_root_panel);
        mTicketFactorViewRender = new TicketFactorViewRender(this,
                calendarRootView, discountRootPanel, myCountCardRootPanel);

    }

    private void initBuyingCountCardModule() {
        View countCardRootPanel = findViewById(R.id.count_card_root_panel);
        mCountCardController = new SaleCardBuyingController(this,
                countCardRootPanel);

        refreshLineSaleCardPanel();
    }

    /**
     * Swaps in a new line but refreshes only the sale-card panel's visibility; other views keep
     * the old line's data.
     */
    public void updateBusLineAndRefresh(BusLine busLine){
        mBusLine = busLine;
        refreshLineSaleCardPanel();
    }

    private void refreshLineSaleCardPanel() {
        View countCardRootPanel = findViewById(R.id.count_card_root_panel);
        // The panel shows only when the line reports it has sale cards.
        if (mBusLine.mIsHasCard) {
            countCardRootPanel.setVisibility(View.VISIBLE);
        } else {
            countCardRootPanel.setVisibility(View.GONE);
        }
    }

    private void initMyCountCardViewController() {
        View myCountCardRootPanel = findViewById(R.id.my_count_card_root_panel);
        new MySaleCardsController(this, myCountCardRootPanel);
    }

    private void initTicketFactorContiner() {
        mTicketFactorContainer = new TicketFactorContainer();
        TicketFactorContainer.MyCountCardPriceFactorContainer myCountCardPriceFactorContainer = mTicketFactorContainer
                .getMyCountCardContainer();
        // The sale-card count is seeded from the line before the render is built and reads this
        // container.
        myCountCardPriceFactorContainer.mCountOfSaleCard = mBusLine.mCardCount;
        myCountCardPriceFactorContainer.selecteMySaleCard();

    }

    private void regTicketPriceDBObserver() {
        mTicketPriceDB.addObserver(mThirdPartPay);
        mTicketPriceDB.addObserver(mTicketPriceFragment);
    }

    private void regTicketFactoryContainerObserver() {
        mTicketFactorContainer.addObserver(mTicketFactorViewRender);
        mTicketFactorContainer.addObserver(mTicketPriceFragment);
    }

    private void refreshTicketFactorView() {
        mTicketFactorContainer.notifyDataSetChange();
    }

    private void initNotePanel() {
        List<String> notes = getBusLine().getNotes();
        LinearLayout notesPanel = (LinearLayout) findViewById(R.id.notice_panel);
        // A non-empty list clears earlier rows and shows the panel. Empty strings are skipped
        // below, so a list made only of empty notes leaves the panel visible with no rows.
        if (notes.size() > 0) {
            notesPanel.removeAllViews();
            notesPanel.setVisibility(View.VISIBLE);
        } else {
            notesPanel.setVisibility(View.GONE);
        }

        for (String note : notes) {
            if (!TextUtils.isEmpty(note)) {
                View view = View.inflate(this,
                        R.layout.list_item_prebook_note, null);
                TextView contentView = (TextView) view.findViewById(R.id.text);
                note = Utils.stringFilter(Utils.ToDBC(note));
                contentView.setText(note);
                notesPanel.addView(view);
            }
        }
        setHotServiceView();
    }

    private void setHotServiceView() {
        View hotPanel = findViewById(R.id.hot_service_panel);
        hotPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting the dial activity can throw, for example ActivityNotFoundException when
                // nothing handles ACTION_DIAL, so the user gets a toast instead of a crash.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + mBusLine.mHotService));
                    startActivity(intent);
                } catch (Exception e) {
                    UIUtils.showShortToastInCenter(TicketPreBookActivity.this,
                            "拨号时出了一点小问题");
                }
            }
        });
        // A null or empty service number hides the panel, but the click listener set above stays
        // attached.
        if (TextUtils.isEmpty(mBusLine.mHotService)) {
            hotPanel.setVisibility(View.GONE);
        } else {
            hotPanel.setVisibility(View.VISIBLE);
        }
        TextView hotServiceView = (TextView) findView(R.id.hot_service);
        hotServiceView.setText(mBusLine.mHotService);
    }

    private void initDiscountModule() {
        View discountPanel = findViewById(R.id.discount_panel_root);
        mDiscountChooseController = new DiscountChooseController(discountPanel,
                this);
        // Draws the discount panel once now that its controller exists.
        mTicketFactorViewRender.refreshDiscountPanel();

    }

    private void initTicketPriceFragment() {
        View pricePanel = findViewById(R.id.total_pay_panel);
        View ensurePanel = findViewById(R.id.ensure_pay_panel);
        mTicketPriceFragment = new TicketPriceFragment(pricePanel, ensurePanel,
                this);
        // The first draw uses the price in TicketPriceDB, which is a fresh TicketPrice until a
        // computation saves one.
        mTicketPriceFragment.refresh(getPrice(), getCalendarData());
    }

    private void initThirdPartPay() {
        View view = findViewById(R.id.root_third_part_pay);
        mThirdPartPay = new ThirdPartPayView(view);
        mThirdPartPay.enableAliapy(true);
        mThirdPartPay.enableWeChatpy(true);
        // The payment view starts from the unpaid amount of that same initial price.
        mThirdPartPay.refreshView(getPrice().getNoPay());
    }

    @Override
    public void onDestroy() {
        mRealImageMode.onDestory();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the pay button is handled; clicks from any other view registered here do nothing.
        if (v.getId() == R.id.pay) {
            UIUtils.showShortToastInCenter(this, "支付");
            Intent intent = new Intent(this, PayDemoActivity.class);
            startActivity(intent);
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Every result is forwarded unchanged to all three controllers.
        mCalendarChooser.onActivityResult(requestCode, resultCode, data);
        mDiscountChooseController.onActivityResult(requestCode, resultCode,
                data);
        mCountCardController.onActivityResult(requestCode, resultCode, data);
    }

    public Station getUpStation() {
        return mStationChooser.getUpStation();
    }

    public Station getDownStation() {
        return mStationChooser.getDownStation();
    }

    public BusLine getBusLine() {
        return mBusLine;
    }

    /**
     * Saves the chosen stations and payment type when a booking begins.
     */
    public void onPrebookStart() {
        mStationChooser.savePrebookCondation();
        mThirdPartPay.savePayType();
    }

    public TicketPrice getPrice() {
        return mTicketPriceDB.getPrice();
    }

    /**
     * Results of a computation with an explicit discount go to the DISCOUNT processor.
     */
    private OnComputeSuccessListener mPriceResultSuccessDiscountListener = new OnComputeSuccessListener() {

        @Override
        public void onSuccess(TicketPrice ticketPrice) {
            PriceResultProcessor processor = PriceResultProcessorFactory
                    .create(PriceResultProcessorFactory.Kind.DISCOUNT, TicketPreBookActivity.this);
            processor.onComputeTicketFinish(ticketPrice);
        }
    };

    /**
     * Uses the same base request as the plain recompute, but with the given discount id and
     * discount recommendation turned off.
     */
    public void reComputePrice(String discountId) {
        TIcketPriceComputeTask.TicketPriceComputeTaskParam param = ComputePriceUtils.getTicketPriceComputeTaskParam2(mBusLine.mId,getCalendarData());
        param.mDiscountId = discountId;
        param.isRcommendDiscount = false;
        reComputePrice(param, mPriceResultSuccessDiscountListener, null);
    }

    /**
     * Results of the plain recompute go to the NORMAL processor.
     */
    private OnComputeSuccessListener mPriceResultSuccessNormalListener = new OnComputeSuccessListener() {

        @Override
        public void onSuccess(TicketPrice ticketPrice) {
            PriceResultProcessor processor = PriceResultProcessorFactory
                    .create(PriceResultProcessorFactory.Kind.NORMAL, TicketPreBookActivity.this);
            processor.onComputeTicketFinish(ticketPrice);
        }
    };

    public void reComputePrice() {
        TIcketPriceComputeTask.TicketPriceComputeTaskParam param = ComputePriceUtils.getTicketPriceComputeTaskParam2(mBusLine.mId,getCalendarData());
        reComputePrice(param, mPriceResultSuccessNormalListener, null);
    }

    private void reComputePrice(TIcketPriceComputeTask.TicketPriceComputeTaskParam param,
            OnComputeSuccessListener successListener,
            OnComputeFailedListener failedListener) {
        // With no dates chosen nothing is computed and neither listener is called; callers here
        // pass null for the failure listener.
        if (getCalendarData().size() > 0) {
            TicketPriceComputer computer = new TicketPriceComputer(this,
                    successListener, failedListener);
            computer.compute(param);
        }
    }

    /**
     * The payment type is read from ThirdPartPayView's static accessor, not from this screen's
     * mThirdPartPay instance.
     */
    public int getPayType() {
        return ThirdPartPayView.getPayType();
    }

    public TicketFactorViewRender getTicketFactorRener() {
        return mTicketFactorViewRender;
    }

    public TicketFactorContainer getTicketFactorContainer() {
        return mTicketFactorContainer;
    }

    public ArrayList<TicketCalendarCellData> getCalendarData() {
        return mTicketFactorContainer.getCalendarData();
    }

    public TicketPriceDB getTicketPriceDB() {
        return mTicketPriceDB;
    }
}
