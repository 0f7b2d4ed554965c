package alvonex.app.com.Adapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AppConstants {

     public static final String webUrlBase = "https://shopapi.example/api/";                              // base url
    public static final String category_image_url = "https://shopapi.example/";                           //base url for category image url
    public static final String webUrlcat = webUrlBase + "/Category/showcategories";                                    //url to show category
    public static final String webUrlReg = webUrlBase + "/user/insertMobile";                                       //url to register user mobile number
    public static final String webUrlLoadState = webUrlBase + "/user/loadApartment";                                              //url to load area
    public static final String webUrlLogin = webUrlBase + "/user/login";                                        // url for login
    public static final String webUserViewDetails=webUrlBase + "/user/viewProfile";                             //url to view details of a particular user
    public static final String webUserDetails=webUrlBase + "/user/updateProfile";                                    // url to update user details of a particular user
    public static final String webUrlAddToCart=webUrlBase+"/ProductCart/updateCart";                                      //url to add to the cart
    public static final String webUrlSubsubcat=webUrlBase +"/Product/searchProductBySubCategory";                               //url to show sub sub category
    public static final String webUrlASubsubcat=webUrlBase +"/Product/searchProductByCategory";                               //url to show elements displayed in direct category section
    public static final String webUrlSubcat = webUrlBase + "/SubCategory/showSubCategories";                //url to show sub category
    public static final String webUrlViewNotifications = webUrlBase + "/Notification/showNotification";     //url to view notifications
    public static final String webUrlViewOrder=webUrlBase+"/ProductOrder/viewOrder";                                //url to view orders
    public static final String webUserViewCart= webUrlBase+"/ProductCart/viewCart";                                    //url to view cart
    public static final String webUrlRemoveFromCart= webUrlBase +"/ProductCart/deleteFromCart";                                     //url to remove from cart
    public static final String webUrlAddOrder=webUrlBase+"/ProductOrder/addOrder";                                  //url to add order
    public static final String webUrlcancelOrder=webUrlBase+"/ProductOrder/cancelOrder";                            //url to cancel order
    public static final String webUrlupdateToCart=webUrlBase+"/ProductCart/addToCart";                              //url to update cart
    public static final String getWebUrlBanner=webUrlBase+"/Banner/showBanner";                                     //url for banner images
    public static final String webUrlUpdateUserAddress = webUrlBase +"/UserAddress/updateAddress";                    //url to update user address
    public static final String webUrlUpdateUserAddressAuto = webUrlBase +"/user/loadApartmentdetails";                     //url for auto fill update in address
    public static final String webUrlAddUserAddress = webUrlBase +"/UserAddress/addAddress";                                  //url to add user address
    public static final String webUrlDeleteUserAddress = webUrlBase +"/UserAddress/deleteAddress";                                         //url to delete user address
    public static final String webUrlUserAddresses = webUrlBase +"/UserAddress/viewAddress";                                         //url to view user address
    public static final String webUrlViewDeliveryCharge =webUrlBase+ "ProductOrder/viewDeliveryCharge";                                  //url to view delivery charge
    public static final String webUrlCoupon = webUrlBase + "/user/applycouponcode";                                                      //url to apply coupon code

    public static ArrayList<HashMap<String, String>> catvalues = new ArrayList<HashMap<String, String>>();                //array list to store category
    public static ArrayList<HashMap<String, String>> userDetails = new ArrayList<HashMap<String, String>>();                 //array list to store userdetails
    public static ArrayList<HashMap<String, String>> Subcatvalues = new ArrayList<HashMap<String, String>>();                //array list to store subcategory
    public static ArrayList<HashMap<String, String>> cartDetails = new ArrayList<HashMap<String, String>>();                 //array list to store  products displyed in cart
    public static ArrayList<HashMap<String, String>> SubDetails = new ArrayList<HashMap<String, String>>();                 //array list to store category elements in each product listing activity

    public static ArrayList<String> tabvalues = new ArrayList<String>();                                                      //array list to store tabitems
    public static ArrayList<String> bannervalues = new ArrayList<String>();                                                   //array list to store banner images

}
