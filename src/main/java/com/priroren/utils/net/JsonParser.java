/*
 * Turns JSON text into bean objects through static methods, one per target bean type, plus a
 * generic get that takes any reflect Type. Every method builds its own Gson and maps the whole
 * string onto the target type. Any exception raised along the way is rethrown as the MyException
 * built by MyException.data, so callers handle one checked failure type. No state is kept between
 * calls, so the methods need no call order and share only the status constant. Only getUser
 * inspects the parsed content; the others return the mapped object exactly as Gson built it.
 */
package com.priroren.utils.net;

import com.priroren.bean.AccountInfoResponse;
import com.priroren.bean.AddGoodsCartResponse;
import com.priroren.bean.AddressEdit;
import com.priroren.bean.BreakfastDetailsBuilder;
import com.priroren.bean.BreakfastPrefectureBuilder;
import com.priroren.bean.CartListBuilder;
import com.priroren.bean.CctProductList;
import com.priroren.bean.CctVoteList;
import com.priroren.bean.CctVoteReturnStatus;
import com.priroren.bean.CollectionResponse;
import com.priroren.bean.CommentResponse;
import com.priroren.bean.CookBookCategoryList;
import com.priroren.bean.CookBookResponse;
import com.priroren.bean.CookbookCategory;
import com.priroren.bean.CookbookDetailResponse;
import com.priroren.bean.EnsureBillBuilder;
import com.priroren.bean.ExchangeResponse;
import com.priroren.bean.FirstPageBuilder;
import com.priroren.bean.ForgetedPwd;
import com.priroren.bean.HealthCategory;
import com.priroren.bean.HealthDetailResponse;
import com.priroren.bean.HealthResponse;
import com.priroren.bean.LastEnsureResponse;
import com.priroren.bean.LocalCharacteristicsBuilder;
import com.priroren.bean.LocalCharacteristicsDetailsBuilder;
import com.priroren.bean.Lottery;
import com.priroren.bean.MarketCenterMainItemList;
import com.priroren.bean.MarketCenterMainItemListSecond;
import com.priroren.bean.OrderDetailInfoResponse;
import com.priroren.bean.OrderInfoResponse;
import com.priroren.bean.ProductDetail;
import com.priroren.bean.ProductList;
import com.priroren.bean.ProductUpdateResponse;
import com.priroren.bean.RegistBuilder;
import com.priroren.bean.ResponseBuilder;
import com.priroren.bean.ResultAddressList;
import com.priroren.bean.ResultAddressRequest;
import com.priroren.bean.ResultAddressSetDefaultStatus;
import com.priroren.bean.ResultArriveDate;
import com.priroren.bean.ResultPaymentInfo;
import com.priroren.bean.ResultPromoteCode;
import com.priroren.bean.ResultUseInteral;
import com.priroren.bean.ResultUseMoney;
import com.priroren.bean.ResultVouchers;
import com.priroren.bean.ScanCartRespone;
import com.priroren.bean.SearchDefaultList;
import com.priroren.bean.SearchProduct;
import com.priroren.bean.ShaidanShowList;
import com.priroren.bean.ShaidanUploadStatus;
import com.priroren.bean.SignBuilder;
import com.priroren.bean.TracingSafeBuilder;
import com.priroren.bean.TttjBuyGiftList;
import com.priroren.bean.TttjRedemptionList;
import com.priroren.bean.TttjSpikeListHistiry;
import com.priroren.bean.TttjSpikeListNow;
import com.priroren.bean.TttjSpikeListReady;
import com.priroren.bean.TttjTejiaList;
import com.priroren.bean.Update;
import com.priroren.bean.User;
import com.priroren.bean.UserBuilder;
import com.priroren.bean.UserCenterCommentList;
import com.priroren.bean.UserCenterCoupon;
import com.priroren.bean.UserCenterCouponList;
import com.priroren.bean.UserCenterHelpInfo;
import com.priroren.bean.UserCenterNoticeDetail;
import com.priroren.bean.UserCenterNoticeList;
import com.priroren.bean.UserCenterOrderDetail;
import com.priroren.bean.UserCenterOrderList;
import com.priroren.bean.UserCenterSettingAvatarUploadResult;
import com.priroren.bean.UserCenterSettingPhotoList;
import com.priroren.bean.UserCenterSettingPhotoPostStatus;
import com.priroren.bean.UserDetailInfo;
import com.priroren.exception.MyException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Used without instances: every method is static, and the only fields are the two int constants,
 * so the methods can be called from anywhere in any order.
 */
public class JsonParser {

    /**
     * The status value getUser accepts as success; any other status in the parsed UserBuilder
     * makes getUser return null instead of throwing.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_FAILED = 1;

    /**
     * Maps the body onto UserBuilder and hands back only the nested User when the status is
     * STATUS_OK. A rejected request therefore reaches the caller as null, while unreadable JSON
     * reaches it as MyException. If jsonData is null, Gson yields a null builder, getStatus then
     * throws NullPointerException, and the catch turns that into MyException as well.
     */
    public static User getUser(String jsonData) throws MyException {
        try {
            Gson gson = new Gson();
            UserBuilder uBuilder = gson.fromJson(jsonData, UserBuilder.class);
            // Example: a parsed status of 0 returns uBuilder.getUser(); a status of 1 or 2 returns
            // null. A null result here means the body parsed but was refused, not that parsing
            // failed.
            return uBuilder.getStatus() != STATUS_OK ? null : uBuilder.getUser();
        } catch (Exception e) {
            // Catches Exception, not just Gson's JsonSyntaxException, so null dereferences and
            // malformed input all surface as the same MyException; Errors are not caught and
            // propagate unwrapped.
            throw MyException.data(e);
        }
    }

    /**
     * Returns the whole ForgetedPwd mapping without checking any status, so success or failure
     * must be read from the returned object. Gson skips JSON fields the class lacks and leaves
     * class fields that the JSON lacks unset.
     */
    public static ForgetedPwd getForgetPwd(String jsonData) throws MyException {
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonData, ForgetedPwd.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * From here on the Gson is usually built before the try; constructing it reads no input, so
     * its position does not change which failures get wrapped.
     */
    public static SearchDefaultList getSearchDefaultList(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, SearchDefaultList.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static UserCenterHelpInfo getUserCenterHelpInfo(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, UserCenterHelpInfo.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * The list and detail variants are separate methods because each maps onto its own bean class;
     * the caller must pick the method that matches the shape of the body it received.
     */
    public static UserCenterNoticeList getUserCenterNoticeList(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, UserCenterNoticeList.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static UserCenterNoticeDetail getUserCenterNoticeDetail(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, UserCenterNoticeDetail.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Gson fails only when the JSON shape clashes with a declared field, such as an array where an
     * object field is declared. A body meant for getUserCenterCouponList may therefore parse here
     * without error and simply leave unmatched fields unset.
     */
    public static UserCenterCoupon getUserCenterCoupon(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, UserCenterCoupon.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static UserCenterCouponList getUserCenterCouponList(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, UserCenterCouponList.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Unlike getUser, returns the RegistBuilder itself with its status inside, so the caller
     * decides what a non-zero status means.
     */
    public static RegistBuilder getRegistInfo(String jsonData) throws MyException {
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonData, RegistBuilder.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Page builders such as FirstPageBuilder are returned whole. Nested lists inside them take
     * their element types from the bean's own generic field declarations, so a Class argument is
     * enough here and no TypeToken is needed.
     */
    public static FirstPageBuilder getFirstPage(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, FirstPageBuilder.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static BreakfastPrefectureBuilder getBreakfastPage(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, BreakfastPrefectureBuilder.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static LocalCharacteristicsBuilder getLocalCharacteristicsBuilderPage(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, LocalCharacteristicsBuilder.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Detail-page counterpart to getBreakfastPage; it maps onto BreakfastDetailsBuilder, a
     * different class, so the two methods are not interchangeable even for similar bodies.
     */
    public static BreakfastDetailsBuilder getBreakfastDetailPage(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, BreakfastDetailsBuilder.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static LocalCharacteristicsDetailsBuilder getLocalCharacteristicsDetailPage(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, LocalCharacteristicsDetailsBuilder.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Returns the ProductDetail mapping unchecked; for a null jsonData, Gson returns null rather
     * than throwing, so callers should expect null as well as MyException.
     */
    public static ProductDetail getProductDetail(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, ProductDetail.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Maps onto ResponseBuilder and keeps only the fields that class declares, dropping the rest
     * of the body. It suits calls where only the envelope matters.
     */
    public static ResponseBuilder getResponse(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, ResponseBuilder.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static LastEnsureResponse getLastEnsureResponse(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, LastEnsureResponse.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * The result is returned as parsed; any status inside AddGoodsCartResponse is left for the
     * caller to check.
     */
    public static AddGoodsCartResponse getAddGoodsCartResponse(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, AddGoodsCartResponse.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static UserCenterOrderDetail getUserCenterOrderDetail(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, UserCenterOrderDetail.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Named without the get prefix but works like the rest: one fromJson into CartListBuilder,
     * with any exception wrapped.
     */
    public static CartListBuilder cartBuilder(String jsonData) throws MyException {
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonData, CartListBuilder.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * The only method here whose target type expects a top-level JSON array; a body that starts
     * with an object makes Gson throw, and that becomes MyException. Example: a two-element array
     * gives a list of two ProductList beans, and an empty array gives an empty list.
     */
    public static List<ProductList> getProductList(String jsonData) throws MyException {
        try {
            // The anonymous TypeToken subclass keeps the ArrayList<ProductList> type argument at
            // runtime. With a raw ArrayList.class, Gson would not know the element type, and the
            // elements would come back as generic maps instead of ProductList.
            Type listType = new TypeToken<ArrayList<ProductList>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonData, listType);

        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    public static OrderInfoResponse getOrderList(String jsonData) throws MyException {
        try {
            // For a plain class, the TypeToken resolves to the same Type as
            // OrderInfoResponse.class, so this parse matches the Class-based methods; the variable
            // name listType does not mean a list is expected.
            Type listType = new TypeToken<OrderInfoResponse>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    /**
     * Maps onto UserCenterOrderList, a different class from the OrderInfoResponse produced by
     * getOrderList, so the two order methods fill different beans from their bodies.
     */
    public static UserCenterOrderList getOrderListByTime(String jsonData) throws MyException {
        try {
            Type listType = new TypeToken<UserCenterOrderList>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonData, listType);

        } catch (Exception e) {
            throw MyException.data(e);
        }

    }


    /**
     * Same TypeToken form as getOrderList and the same result as passing ShaidanUploadStatus.class
     * directly.
     */
    public static ShaidanUploadStatus getShaidanUploadStatus(String jsonData) throws MyException {
        try {
            Type listType = new TypeToken<ShaidanUploadStatus>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    public static SearchProduct getSearchResult(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, SearchProduct.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Returns EnsureBillBuilder whole; the getEnsure methods below each parse a separate response,
     * so none depends on another having run first.
     */
    public static EnsureBillBuilder getEnsureInfo(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, EnsureBillBuilder.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }


    /**
     * Each of these Result-bean methods maps one body onto its own class and applies no status
     * check, so a failed server result comes back as a populated bean, not as MyException.
     */
    public static ResultUseMoney getEnsureInfoUseMoney(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, ResultUseMoney.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }


    public static ResultUseInteral getEnsureInfoUseInteral(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, ResultUseInteral.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    public static ResultPromoteCode getEnsurePromoteCode(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, ResultPromoteCode.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    /**
     * The target type is AddressEdit, so the body must match AddressEdit's declared fields; fields
     * with no match are left unset rather than causing an error.
     */
    public static AddressEdit getEnsureAddressCode(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, AddressEdit.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }


    /**
     * Parses into ResultAddressSetDefaultStatus; like the other status beans, interpreting the
     * returned values is left to the caller.
     */
    public static ResultAddressSetDefaultStatus getResultAddressSetDefaultStatus(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, ResultAddressSetDefaultStatus.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }


    public static ResultAddressRequest getEnsureAddressStatus(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, ResultAddressRequest.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }


    /**
     * The target class is ResultVouchers, whatever the method name suggests; callers receive that
     * type.
     */
    public static ResultVouchers getEnsureInfoBonus(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, ResultVouchers.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    public static ResultArriveDate getEnsureInfoArriveDate(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, ResultArriveDate.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    public static ResultPaymentInfo getResultPaymentInfo(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, ResultPaymentInfo.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }


    /**
     * Parses into ResultAddressList, whose nested element types come from the class's own field
     * declarations.
     */
    public static ResultAddressList getEnsureInfoAddressList(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, ResultAddressList.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }


    /**
     * Here the TypeToken is built outside the try; for a concrete class, building it reads no
     * input, and the parse that can fail is still inside the try.
     */
    public static CollectionResponse getCollectionList(String jsonData) throws MyException {
        Type listType = new TypeToken<CollectionResponse>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Works like getCollectionList, but the target is OrderDetailInfoResponse, a different class
     * from the UserCenterOrderDetail returned by getUserCenterOrderDetail.
     */
    public static OrderDetailInfoResponse getOrderDetailInfo(String jsonData) throws MyException {
        Type listType = new TypeToken<OrderDetailInfoResponse>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Maps onto CctProductList; getCctVoteList and getCctVoteStatus below use their own classes,
     * so each Cct body needs its matching method.
     */
    public static CctProductList getCctProductList(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, CctProductList.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    /**
     * Returns a TttjTejiaList; the method name and the return type differ, and callers must go by
     * the return type.
     */
    public static TttjTejiaList getTTTJSecondHalfList(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, TttjTejiaList.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    /**
     * The spike variants for now, ready and history map onto three separate classes; each needs
     * the body shaped for its own class.
     */
    public static TttjSpikeListNow getTttjSpikeListNow(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, TttjSpikeListNow.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    public static TttjSpikeListReady getTttjSpikeListReady(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, TttjSpikeListReady.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    public static TttjSpikeListHistiry getTttjSpikeListHistiry(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, TttjSpikeListHistiry.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    /**
     * Maps onto TttjBuyGiftList; getTttjRedemptionList follows the same pattern with its own
     * class.
     */
    public static TttjBuyGiftList getTttjBuyGiftList(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, TttjBuyGiftList.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    public static TttjRedemptionList getTttjRedemptionList(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, TttjRedemptionList.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    public static CctVoteList getCctVoteList(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, CctVoteList.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    /**
     * Maps the body onto CctVoteReturnStatus and returns it; no status inside it is checked here.
     */
    public static CctVoteReturnStatus getCctVoteStatus(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, CctVoteReturnStatus.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    /**
     * The first and second market item lists are separate classes, so a body for one given to the
     * other parses only as far as the field names happen to match.
     */
    public static MarketCenterMainItemList getMarketItemList(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, MarketCenterMainItemList.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }

    }

    public static MarketCenterMainItemListSecond getMarketItemListSecond(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, MarketCenterMainItemListSecond.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * The TypeToken form gives the same result as AccountInfoResponse.class; no generic argument
     * is involved.
     */
    public static AccountInfoResponse getAccountInfoList(String jsonData) throws MyException {
        Type listType = new TypeToken<AccountInfoResponse>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static UserDetailInfo getUserDetailInfo(String jsonData) throws MyException {
        Type listType = new TypeToken<UserDetailInfo>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Returns TracingSafeBuilder as parsed, with no status check.
     */
    public static TracingSafeBuilder getTracingSafeBuilder(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, TracingSafeBuilder.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * CookbookCategory is a different class from the CookBookCategoryList read by
     * getCookBookCategoryList; the names differ only in letter case, so the import decides which
     * fields Gson fills.
     */
    public static CookbookCategory getCookbookCategory(String jsonData) throws MyException {
        Type listType = new TypeToken<CookbookCategory>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static HealthCategory getHealthCategory(String jsonData) throws MyException {
        Type listType = new TypeToken<HealthCategory>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * CookBookResponse, CookbookDetailResponse and the Health response classes are parsed by
     * separate methods. Choose by the body's shape, since a mismatch usually yields unset fields
     * rather than an exception.
     */
    public static CookBookResponse getCookBookList(String jsonData) throws MyException {
        Type listType = new TypeToken<CookBookResponse>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static CookBookCategoryList getCookBookCategoryList(String jsonData) throws MyException {
        Type listType = new TypeToken<CookBookCategoryList>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * The user-center setting methods for photo lists, avatar upload results and photo post status
     * each map onto their own class in the same TypeToken form.
     */
    public static UserCenterSettingPhotoList getUserCenterSettingPhotoList(String jsonData) throws MyException {
        Type listType = new TypeToken<UserCenterSettingPhotoList>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static UserCenterSettingAvatarUploadResult getUserCenterSettingAvatarUploadResult(String jsonData) throws MyException {
        Type listType = new TypeToken<UserCenterSettingAvatarUploadResult>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static UserCenterSettingPhotoPostStatus getUserCenterSettingPhotoPostStatus(String jsonData) throws MyException {
        Type listType = new TypeToken<UserCenterSettingPhotoPostStatus>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }


    /**
     * Parses into UserCenterCommentList; getCommentList further down uses CommentResponse instead,
     * and the two are separate classes.
     */
    public static UserCenterCommentList getUserCenterCommentList(String jsonData) throws MyException {
        Type listType = new TypeToken<UserCenterCommentList>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static ShaidanShowList getShaidanShowList(String jsonData) throws MyException {
        Type listType = new TypeToken<ShaidanShowList>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static HealthResponse getHealthList(String jsonData) throws MyException {
        Type listType = new TypeToken<HealthResponse>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Detail counterpart to getCookBookList, mapping onto CookbookDetailResponse.
     */
    public static CookbookDetailResponse getCookbookDetail(String jsonData) throws MyException {
        Type listType = new TypeToken<CookbookDetailResponse>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static HealthDetailResponse getHealthDetail(String jsonData) throws MyException {
        Type listType = new TypeToken<HealthDetailResponse>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    public static CommentResponse getCommentList(String jsonData) throws MyException {
        Type listType = new TypeToken<CommentResponse>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Maps onto ProductUpdateResponse with a Class argument; it has the same failure handling as
     * every other method here.
     */
    public static ProductUpdateResponse getProductUpdateResponse(String jsonData) throws MyException {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, ProductUpdateResponse.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }



    /**
     * Mapping onto ExchangeResponse through a TypeToken; the result matches passing the class
     * directly.
     */
    public static  ExchangeResponse getExchangeResponse(String jsonData) throws MyException
    {
        Type listType = new TypeToken<ExchangeResponse>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }
    /**
     * Maps onto ScanCartRespone, spelled as the class is declared; the return type follows that
     * class.
     */
    public static  ScanCartRespone getScanCartRespone(String jsonData) throws MyException
    {
        Type listType = new TypeToken<ScanCartRespone>() {
        }.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }


    /**
     * Maps onto SignBuilder and returns it with any status inside unchecked.
     */
    public static SignBuilder getSignBuilder(String jsonData) throws MyException
    {
        Gson gson = new Gson();
        try{
            return gson.fromJson(jsonData,SignBuilder.class);
        }catch(Exception e){
        throw MyException.data(e);
        }
    }
    /**
     * Maps onto Update and returns it as parsed; a null jsonData gives null from Gson, not
     * MyException.
     */
    public static Update getUpdate(String jsonData) throws MyException
    {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonData, Update.class);
        } catch (Exception e) {
            throw MyException.data(e);
        }
    }

    /**
     * Generic fallback that parses into whatever Type the caller supplies, such as a TypeToken for
     * a parameterised collection, and returns it as Object. Any cast back to the real type happens
     * in the caller, outside this try. A mismatched Type that still parses therefore fails there
     * as ClassCastException, not MyException.
     */
    public static Object get(String jsonData,Type t) throws MyException
    {
        Gson gson=new Gson();
        try
        {
            return gson.fromJson(jsonData,t);
        }catch(Exception e){
            throw MyException.data(e);
        }
    }


    /**
     * Maps onto Lottery with the same wrapping, so callers handle MyException here as with every
     * other method in the class.
     */
    public static Lottery getLottery(String jsonData) throws MyException
    {
        Gson gson=new Gson();
        try
        {
            return gson.fromJson(jsonData,Lottery.class);
        }catch(Exception e){
            throw MyException.data(e);
        }
    }
}
