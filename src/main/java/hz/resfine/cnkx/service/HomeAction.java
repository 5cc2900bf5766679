/*
 * Fetches shop data for the app's screens by posting form parameters through the inherited
 * httpManager with mContext, and turns each JSON reply into model objects with fastjson. Most
 * fetch methods use CacheManager as a store keyed by URL. A successful parse is written there, and
 * that copy is served either on request through getCache or when the post throws. The home-page
 * method splits one reply into a map of named lists. The cart delete and quantity methods skip the
 * store and return null on any failure. Request parameters come from getRequestParams and most
 * calls pass them through getFinalParams just before posting.
 */
package hz.resfine.cnkx.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sd.core.common.CacheManager;
import com.sd.core.network.http.HttpException;
import com.sd.core.network.http.RequestParams;

import hz.resfine.cnkx.model.AddCartData;
import hz.resfine.cnkx.model.BannerAdvData;
import hz.resfine.cnkx.model.BarCodeQuery;
import hz.resfine.cnkx.model.GoodData;
import hz.resfine.cnkx.model.HXAddressBook;
import hz.resfine.cnkx.model.HXRemark;
import hz.resfine.cnkx.model.HXlookup;
import hz.resfine.cnkx.model.Left_Classification;
import hz.resfine.cnkx.model.MenuData;
import hz.resfine.cnkx.model.Right_Classification;
import hz.resfine.cnkx.model.ToDayHeadlines;
import hz.resfine.cnkx.model.UpdateInspect;
import hz.resfine.cnkx.model.WXPayInfo;
import hz.resfine.cnkx.model.response.CartResponse;
import hz.resfine.cnkx.model.response.DelResponse;
import hz.resfine.cnkx.model.response.ModifyGoodsCountResponse;
import hz.resfine.cnkx.model.response.UserLoginResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Each fetch method follows one order. It optionally reads the cache, posts, and falls back to the
 * stored copy when the post throws. It then parses and stores the parsed result under the url, so
 * a later failure can be served from it. Adding to the cart, registration, WeChat sign-in and pay
 * info throw a failed post instead; a sign-in's stored copy answers only the same credentials.
 */
public class HomeAction extends BaseAction {

    public HomeAction(Context mContext) {
        super(mContext);

        // The cast needs httpManager's client to be a DefaultHttpClient; any other client type
        // makes this constructor throw ClassCastException.
        DefaultHttpClient httpClient = (DefaultHttpClient) httpManager.getHttpClient();
        //获取请求回来的cookie
        CookieStore cookieStore= httpClient.getCookieStore();
        List<Cookie> cookies=cookieStore.getCookies();
        // Only cookie names are logged, one line each, from whatever the client's store holds at
        // construction; an empty store logs nothing.
        for (Cookie cook:cookies){
            Log.e("Cookie","--------cook------"+cook.getName());
        }
    }

    /**
     * 首页数据（轮播、菜单、广告、商品、头条）
     * @param url
     * @param getCache
     * @return
     * @throws HttpException
     */
    public Map<String, List<?>> getJsonListIndex(String url,boolean getCache) throws HttpException {
        // json stays null unless the post succeeds, and the empty-body check further down relies
        // on that to skip parsing after a failed post.
        String json=null;
        Map<String,List<?>> mapList=new HashMap<String,List<?>>();
        RequestParams params= getRequestParams();
        if(getCache){
            try {
                // The stored map is returned only when isInvalidCache(url, 86400L) answers true
                // and readObject gives non-null; an exception from either is printed and the code
                // goes on to the network. A null read replaces the fresh empty map in mapList.
                if(CacheManager.isInvalidCache(url, 86400L)){
                    mapList=(Map<String,List<?>>) CacheManager
                            .readObject(url);
                    if (mapList != null) {
                        return mapList;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // A post failure of any kind is caught here rather than thrown. The stored map answers it
        // if present; otherwise json stays null, parsing is skipped and mapList is returned as it
        // stands.
        try {
            json=httpManager.post(mContext, url, getFinalParams(params));
        } catch (Exception e) {
            mapList=(Map<String,List<?>>) CacheManager
                    .readObject(url);
            if (mapList != null) {
                return mapList;
            }

        }
        // A null or empty body skips both parsing and the cache write, so a copy stored by an
        // earlier success stays in place.
        if (!TextUtils.isEmpty(json)) {
            // parseObject sits outside the per-section guards, so a body that is not a JSON object
            // throws out of the method.
            JSONObject jobj=JSON.parseObject(json);
            //解析json
            try{
                // Each section has its own guard, so one bad section doesn't stop the rest. A
                // missing key gives a null array whose isEmpty throws into the catch, while an
                // empty array just leaves its key out. Example: a reply of
                // {"banner":[{…}],"menu":[]} yields only bannerList, and each absent section
                // triggers clearCache.
                JSONArray bannerArray=jobj.getJSONArray("banner");
                if(!bannerArray.isEmpty()){
                    // jsonToList re-serializes the array with toJSONString and converts it into
                    // BannerAdvData items; the adv section reuses the same class under the advList
                    // key.
                    List<BannerAdvData> bannerAdvs=jsonToList(bannerArray.toJSONString(),BannerAdvData.class);
                    mapList.put("bannerList", bannerAdvs);
                }
            }catch(Exception e){
                CacheManager.clearCache(url);
            }

            try{
                JSONArray menuArray=jobj.getJSONArray("menu");
                if(!menuArray.isEmpty()){
                    List<MenuData> menus=jsonToList(menuArray.toJSONString(),MenuData.class);
                    mapList.put("menuList", menus);
                }
            }catch(Exception e){
                CacheManager.clearCache(url);

            }
            try{
                JSONArray advArray=jobj.getJSONArray("adv");
                if(!advArray.isEmpty()){
                    List<BannerAdvData> advs=jsonToList(advArray.toJSONString(),BannerAdvData.class);

                    mapList.put("advList", advs);
                }
            }catch(Exception e){
                CacheManager.clearCache(url);

            }
            try{
                // Best, hot and new goods all map to GoodData and are told apart only by their map
                // keys bestList, hotList and newestList.
                JSONArray bestgoodsArray=jobj.getJSONArray("bestgoods");
                if(!bestgoodsArray.isEmpty()){
                    List<GoodData> bgoodList=jsonToList(bestgoodsArray.toJSONString(),GoodData.class);
                    mapList.put("bestList", bgoodList);
                }
            }catch(Exception e){
                CacheManager.clearCache(url);

            }
            try{
                JSONArray hotgoodsArray=jobj.getJSONArray("hotgoods");
                if(!hotgoodsArray.isEmpty()){
                    List<GoodData> hgoodList=jsonToList(hotgoodsArray.toJSONString(),GoodData.class);
                    mapList.put("hotList", hgoodList);
                }
            }catch(Exception e){
                CacheManager.clearCache(url);

            }
            try{
                JSONArray newgoodsArray=jobj.getJSONArray("newgoods");
                if(!newgoodsArray.isEmpty()){
                    List<GoodData> ngoodList=jsonToList(newgoodsArray.toJSONString(),GoodData.class);
                    mapList.put("newestList", ngoodList);
                }
            }catch(Exception e){
                CacheManager.clearCache(url);

            }

            try{
                // The reply key is head_lines, while the entry in the map is stored as
                // headlinesList.
                JSONArray headlinesArray=jobj.getJSONArray("head_lines");
                if(!headlinesArray.isEmpty()){
                    List<ToDayHeadlines> headlinesList=jsonToList(headlinesArray.toJSONString(),ToDayHeadlines.class);
                    mapList.put("headlinesList", headlinesList);
                }
            }catch(Exception e){
                CacheManager.clearCache(url);

            }

            // The write comes after all sections, so any clearCache from a failing section is
            // followed by storing whatever sections did parse.
            if(mapList!=null){
                CacheManager.writeObject(mapList, url);
            }

        }

        return mapList;

    }

    /**
     * 首页底部商品列表
     * @param params
     * @param url
     * @param getCache
     * @return
     * @throws HttpException
     */
    public List<GoodData> getJsonListIndexBottom(RequestParams params,
                                                 String url,boolean getCache) throws HttpException {

        String json=null;
        List<GoodData> goodList=new ArrayList<GoodData>();
        if(getCache){
            try {
                // Same cache rule as the home page: a non-null stored list under url ends the call
                // before any network traffic.
                if(CacheManager.isInvalidCache(url, 86400L)){
                    goodList=(List<GoodData>) CacheManager.readObject(url);
                    if (goodList != null) {
                        return goodList;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            // Unlike the home page, the caller builds params; they still pass through
            // getFinalParams before posting.
            json=httpManager.post(mContext, url, getFinalParams(params));
        } catch (Exception e) {
            // With no stored list the method falls through with json null and returns goodList
            // unchanged, so a network failure can come back as an empty list.
            goodList=(List<GoodData>)CacheManager.readObject(url);
            if (goodList != null) {
                return goodList;
            }
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                // On a parse failure the cache is cleared and goodList keeps its earlier value,
                // which is returned without being stored. When getCache is false, that value is
                // the initial empty list.
                goodList=JSON.parseArray(json,GoodData.class);
            } catch (Exception e) {
                CacheManager.clearCache(url);
                return goodList;
            }
            // parseArray on a body of [] gives an empty list, which is still stored and replaces
            // an earlier non-empty copy.
            if(goodList!=null){
                CacheManager.writeObject(goodList, url);
            }
        }
        return goodList;

    }

    /**
     * 购物车加入产品
     * @param url
     * @param params
     * @param getCache
     * @return
     * @throws HttpException
     */
    public AddCartData addCart(String url, RequestParams params, boolean getCache) throws HttpException {
        String json=null;
        AddCartData cartData=null;
        if(getCache){
            try {
                // The getCache path can still hand back the last stored add result for this url
                // without posting.
                if(CacheManager.isInvalidCache(url, 86400L)){
                    cartData=(AddCartData) CacheManager.readObject(url);
                    if (cartData != null) {
                        return cartData;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            // Only HttpException is caught and rethrown here. Other exceptions from post propagate
            // as well, so this path has no stored-copy fallback.
            json=httpManager.post(mContext, url, getFinalParams(params));
        } catch (HttpException e) {
            // a failed add is reported, never answered by an earlier add
            throw e;
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                // A reply that fastjson can't map clears the stored copy and leaves cartData null,
                // which is what the caller receives.
                cartData=JSON.parseObject(json, AddCartData.class);
            } catch (Exception e) {
                CacheManager.clearCache(url);
                e.printStackTrace();
            }
            if(cartData!=null){
                CacheManager.writeObject(cartData, url);
            }
        }
        return cartData;

    }

    /**
     * 分类信息左边信息
     * @param url
     * @return
     * @throws HttpException
     */
    public Left_Classification getLeft_Classification(String url, boolean getCache) throws HttpException {
        String json=null;
        Left_Classification left_Classification=null;
        RequestParams params=getRequestParams();
        if(getCache){
            try {
                if(CacheManager.isInvalidCache(url, 86400L)){
                    left_Classification=(Left_Classification) CacheManager.readObject(url);
                    if (left_Classification != null) {
                        return left_Classification;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            json=httpManager.post(mContext, url, getFinalParams(params));
        } catch (Exception e) {
            // If no copy is stored, the method falls through with json null and returns the
            // initial null.
            left_Classification=(Left_Classification) CacheManager.readObject(url);
            if (left_Classification != null) {
                return left_Classification;
            }
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                // On a parse failure left_Classification stays null, so the stored copy is cleared
                // and nothing is written back.
                left_Classification=JSON.parseObject(json, Left_Classification.class);
            } catch (Exception e) {
                CacheManager.clearCache(url);
                e.printStackTrace();
            }
            if(left_Classification!=null){
                CacheManager.writeObject(left_Classification, url);
            }
        }
        return left_Classification;

    }

    /**
     * 分类信息右边信息
     * @param url
     * @return
     * @throws HttpException
     */
    public List<Right_Classification> getRight_Classification(String url, boolean getCache) throws HttpException {
        String json=null;
        // Starts as an empty list, so when the cache was not read, a failed post with no stored
        // copy or a parse failure returns an empty list rather than null.
        List<Right_Classification> right_Classification=new ArrayList<Right_Classification>();
        RequestParams params=getRequestParams();
        if(getCache){
            try {
                if(CacheManager.isInvalidCache(url, 86400L)){
                    right_Classification=(List<Right_Classification>) CacheManager.readObject(url);
                    if (right_Classification != null) {
                        return right_Classification;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            json=httpManager.post(mContext, url, getFinalParams(params));//post方式
        } catch (Exception e) {
            right_Classification=(List<Right_Classification>)CacheManager
                    .readObject(url);
            if (right_Classification != null) {
                return right_Classification;
            }
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                // parseArray expects the body to be a JSON array. An object body throws, and the
                // method returns the list held before parsing without storing it.
                right_Classification=JSON.parseArray(json, Right_Classification.class);
            } catch (Exception e) {
                CacheManager.clearCache(url);
                e.printStackTrace();
                return right_Classification;
            }
            if(right_Classification!=null){
                CacheManager.writeObject(right_Classification, url);
            }
        }
        return right_Classification;

    }


    /**
     * 获取购物车信息
     * @param url
     */
    public CartResponse getJsonListCart(String url, boolean getCache) throws HttpException {

        String str=null;
        CartResponse cResponse=null;
        RequestParams params= getRequestParams();
        if(getCache){
            try {
                // The cart passes 1800L to isInvalidCache instead of the 86400L used by the
                // catalogue fetches.
                if(CacheManager.isInvalidCache(url, 1800L)){
                    cResponse=(CartResponse) CacheManager.readObject(url);
                    if (cResponse != null) {
                        return cResponse;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            //post方式
            str=httpManager.post(mContext, url, getFinalParams(params));

        } catch (Exception e) {
            // Any exception from the post is answered by the stored cart if one exists; otherwise
            // str stays null and the method returns null.
            cResponse=(CartResponse) CacheManager.readObject(url);
            if (cResponse != null) {
                return cResponse;
            }
        }
        if (!TextUtils.isEmpty(str)) {
            try {
                cResponse=JSON.parseObject(str, CartResponse.class);
            } catch (Exception e) {
                CacheManager.clearCache(url);
                e.printStackTrace();
            }
            // Only a successfully parsed cart is stored, so a parse failure leaves the cleared
            // slot empty.
            if(cResponse!=null){
                CacheManager.writeObject(cResponse, url);
            }
        }
        return cResponse;
    }

    /**
     * 删除购物车产品
     * @param id
     * @return
     */
    public DelResponse deleteGoods(String id) {
        RequestParams params= getRequestParams();
        String str=null;
        DelResponse delResponse=null;
        System.out.println("循环的id："+id);
        // id goes into the query string as given; the posted params carry only the base set from
        // getRequestParams.
        String url="http://www.shop.example/mobile/flow.php?act=drop_goods&id="+id;
        // Every failure, network or parse, is printed and swallowed. A null result therefore means
        // either an empty body or an error, and nothing is read from or written to the cache.
        try {
            //post方式
            str=httpManager.post(mContext, url, getFinalParams(params));
            System.out.println(str);
            if (!TextUtils.isEmpty(str)) {
                // jsonToBean comes from BaseAction and maps the body onto DelResponse.
                delResponse = jsonToBean(str,DelResponse.class);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return delResponse;
    }

    /**
     * 修改产品数量
     * @param rec_id
     * @param acount
     * @param productId
     * @return
     */
    public ModifyGoodsCountResponse changeacount(String rec_id,int acount,String productId) {
        // Example: acount 3 becomes the string "3", which is sent both in the query as number=3
        // and as the posted number parameter.
        String number = String.valueOf(acount);
        RequestParams params = getRequestParams();
        String url="http://www.shop.example/mobile/flow.php?step=update_group_cart&rec_id="+rec_id+"&number="+number+"&goods_id="+productId;
         params.put("number",number);
        System.out.println("number" + number);
        String responce = null;
        ModifyGoodsCountResponse response = null;
        try {
            // Unlike the other calls, params are posted as built, without passing through
            // getFinalParams.
            responce = httpManager.post(mContext, url, params);
            System.out.println(responce);
            if (!TextUtils.isEmpty(responce)) {
                response = jsonToBean(responce,
                        ModifyGoodsCountResponse.class);
            }
        } catch (Exception e) {
            // Any exception is printed and leaves response null; no stored copy is consulted.
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 用户注册
     * @param url
     * @param params
     * @return
     * @throws HttpException
     */
    public UserLoginResponse userRegister(String url, RequestParams params) throws HttpException {
        String json=null;
        UserLoginResponse users=null;
        try {
            json=httpManager.post(mContext, url, getFinalParams(params));
        } catch (HttpException e) {
            // Registration has no getCache path, and a failed request is reported as failed,
            // never answered by an earlier registration.
            throw e;
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                users=JSON.parseObject(json, UserLoginResponse.class);
            } catch (Exception e) {
                // A reply fastjson can't map clears any copy stored under url and yields null; a
                // good reply is stored under url.
                CacheManager.clearCache(url);
                e.printStackTrace();
            }
            if(users!=null){
                CacheManager.writeObject(users, url);
            }
        }
        return users;
    }

    /**
     * 登录用户
     * @param url
     * @return
     * @throws HttpException
     */
    public UserLoginResponse userLogin(String url,RequestParams params, boolean getCache) throws HttpException {
        String json=null;
        UserLoginResponse users=null;
        // a stored login answers only the same credentials
        String key=url+getFinalParams(params).getParams();
        if(getCache){
            try {
                // The lookup uses key, the url followed by the text form of the final params, and
                // passes 1800L as the window. Example: the same url with two different parameter
                // sets reads two separate entries.
                if(CacheManager.isInvalidCache(key, 1800L)){
                    users=(UserLoginResponse) CacheManager.readObject(key);
                    if (users != null) {
                        return users;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            json=httpManager.post(mContext, url, getFinalParams(params));
        } catch (Exception e) {
            // Because the fallback also reads by key, a failed post with other parameters finds no
            // entry and goes on to return null, never another account's data.
            users=(UserLoginResponse) CacheManager.readObject(key);
            if (users != null) {
                return users;
            }
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                users=JSON.parseObject(json, UserLoginResponse.class);
            } catch (Exception e) {
                // A parse failure clears the url entry only. An entry under key stays and can
                // still answer later calls with the same parameters.
                CacheManager.clearCache(url);
                e.printStackTrace();
            }
            if(users!=null){
                // The result is written twice: under url, the slot the other methods here use, and
                // under key, the slot this method reads.
                CacheManager.writeObject(users, url);
                CacheManager.writeObject(users, key);
            }
        }
        return users;
    }
    /**
     * 微信登录用户，缓存键固定
     * @param url
     * @return
     * @throws HttpException
     */
    public UserLoginResponse userWXLogin(String url,RequestParams params) throws HttpException {
        String json=null;
        UserLoginResponse users=null;
        try {
            json=httpManager.post(mContext, url, getFinalParams(params));
            System.out.println("------55>"+json);
        } catch (HttpException e) {
            // A failed sign-in is reported, never answered by an earlier user's login. This method
            // ignores url for caching and writes the fixed key that userLogin writes.
            throw e;
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                // A reply fastjson can't map leaves users null after the fixed entry is cleared,
                // so the caller gets null.
                users=JSON.parseObject(json, UserLoginResponse.class);
            } catch (Exception e) {
                CacheManager.clearCache("http://www.shop.example/mobile/user.php?act=i_login");
                e.printStackTrace();
            }
            if(users!=null){
                CacheManager.writeObject(users, "http://www.shop.example/mobile/user.php?act=i_login");
            }
        }
        return users;
    }

    /**
     * 查询HX信息
     * @param url
     * @param params
     * @return
     * @throws HttpException
     */
    public HXlookup lookupHX(String url,RequestParams params)throws HttpException{
        String json = null;
        HXlookup hXlookup = null;
        try {
            json = httpManager.post(mContext, url, getFinalParams(params));
            System.out.println("------55>" + json);
        } catch (Exception e) {
            // The stored copy is keyed by url alone, not by params. A failed post is answered by
            // the last lookup stored for this url, whatever parameters it used.
            hXlookup = (HXlookup) CacheManager.readObject(url);
            if (hXlookup != null) {
                return hXlookup;
            }
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                hXlookup = JSON.parseObject(json, HXlookup.class);
            } catch (Exception e) {
                CacheManager.clearCache(url);
                e.printStackTrace();
            }
            // Only a parsed result is stored; an empty body leaves any earlier copy in place.
            if (hXlookup != null) {
                CacheManager.writeObject(hXlookup, url);
            }
        }
        return hXlookup;
    }
    /**
     * 获取更新检查信息
     * @param url
     * @param params
     * @return
     * @throws HttpException
     */
    public UpdateInspect InspectUpdate(String url,RequestParams params)throws HttpException{
        String json = null;
        UpdateInspect updateInspect = null;
        try{
            json = httpManager.post(mContext,url,getFinalParams(params));
            System.out.println("------55>"+json);
        }catch (Exception e){
            updateInspect = (UpdateInspect) CacheManager.readObject(url);
            if (updateInspect != null){
                return updateInspect;
            }
        }
        if (!TextUtils.isEmpty(json)){
            try{
                updateInspect = JSON.parseObject(json,UpdateInspect.class);
            }catch (Exception e){
                CacheManager.clearCache(url);
                e.printStackTrace();
            }
        }
        // The write sits outside the body check, but updateInspect is non-null here only after a
        // successful parse. A copy read in the catch has already been returned by then.
        if (updateInspect != null){
            CacheManager.writeObject(updateInspect, url);
        }
        return updateInspect;
    }
    /**
     * 获取微信支付信息
     * @param url
     * @param params
     * @return
     * @throws HttpException
     */
    public WXPayInfo getWXPayInfo(String url,RequestParams params)throws HttpException{
        String json = null;
        WXPayInfo wxPayInfo = null;
        try{
            json = httpManager.post(mContext,url,getFinalParams(params));
            System.out.println("------55>"+json);
        }catch (HttpException e){
            // A failed request is reported, never answered by pay info from an earlier order.
            throw e;
        }
        if (!TextUtils.isEmpty(json)){
            try{
                // A reply fastjson can't map clears the url entry and returns null. A good reply
                // is stored under url, though this method never reads it back.
                wxPayInfo = JSON.parseObject(json,WXPayInfo.class);
            }catch (Exception e){
                CacheManager.clearCache(url);
                e.printStackTrace();
            }
        }
        if (wxPayInfo != null){
            CacheManager.writeObject(wxPayInfo, url);
        }
        return wxPayInfo;
    }


    //获取HX备注
    public HXRemark getHXRemark(String url,RequestParams params)throws HttpException {
        String json = null;
        HXRemark hxRemark = null;
        try{
            json = httpManager.post(mContext,url,getFinalParams(params));
            System.out.println("------result>"+json);
        }catch (Exception e){
            // Same fallback as lookupHX: the stored remark is keyed by url alone, so any params
            // are ignored when choosing it.
            hxRemark = (HXRemark) CacheManager.readObject(url);
            if (hxRemark != null){
                return hxRemark;
            }
        }
        if (!TextUtils.isEmpty(json)){
            try{
                hxRemark = JSON.parseObject(json,HXRemark.class);
            }catch (Exception e){
                CacheManager.clearCache(url);
                e.printStackTrace();
            }
        }
        // As in InspectUpdate, this write runs only after a successful parse, because the
        // cache-read branch has already returned.
        if (hxRemark != null){
            CacheManager.writeObject(hxRemark, url);
        }
        return hxRemark;
    }


    //获取HX通讯录
    public HXAddressBook getHXAddressBook(String url,RequestParams params)throws HttpException{
        String json = null;
        HXAddressBook hxAddressBook = null;
        try{
            json = httpManager.post(mContext,url,getFinalParams(params));
            System.out.println("------result>"+json);
        }catch (Exception e){
            // A failed post with a stored copy returns it; without one, json stays null and the
            // method returns null.
            hxAddressBook = (HXAddressBook) CacheManager.readObject(url);
            if (hxAddressBook != null){
                return hxAddressBook;
            }
        }
        if (!TextUtils.isEmpty(json)){
            try{
                hxAddressBook = JSON.parseObject(json,HXAddressBook.class);
            }catch (Exception e){
                CacheManager.clearCache(url);
                e.printStackTrace();
            }
        }
        // Only a successfully parsed address book reaches this write, replacing the copy under
        // url.
        if (hxAddressBook != null){
            CacheManager.writeObject(hxAddressBook, url);
        }
        return hxAddressBook;
    }

    //商品条码查询
    public BarCodeQuery getBarCodeQuery(String url,RequestParams params)throws HttpException{
        String json = null;
        BarCodeQuery barCodeQuery = null;
        try{
            json = httpManager.post(mContext,url,getFinalParams(params));
            System.out.println("------result>"+json);
        }catch (Exception e){
            // The fallback is keyed by url alone. If the barcode travels in params, a failed post
            // returns the result of whichever barcode was stored last.
            barCodeQuery = (BarCodeQuery) CacheManager.readObject(url);
            if (barCodeQuery != null){
                return barCodeQuery;
            }
        }
        if (!TextUtils.isEmpty(json)){
            try{
                barCodeQuery = JSON.parseObject(json,BarCodeQuery.class);
            }catch (Exception e){
                CacheManager.clearCache(url);
                e.printStackTrace();
            }
        }
        // A parse failure leaves barCodeQuery null, so the cleared slot stays empty and the caller
        // gets null.
        if (barCodeQuery != null){
            CacheManager.writeObject(barCodeQuery, url);
        }
        return barCodeQuery;
    }
}
