/*
 * Declares the form-encoded POST endpoints the app calls through Retrofit. MCapitaApp builds one
 * implementation from ApiClient's client and hands it out through a static getter. Each method
 * returns an unexecuted Call that the caller must enqueue or execute. Every request sends the sk
 * and zender_nonce fields along with its own data, though the Java parameter order of these two
 * differs between methods.
 */
package com.pridalor.moneycapita.Api;

import com.pridalor.moneycapita.model.Responce;
import com.pridalor.moneycapita.model.ResponceData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {


    @FormUrlEncoded
    @POST("sevalidation")
    Call<Responce> validateEmail(@Field("zender_nonce") String zn, @Field("sk") String sk, @Field("email") String email);

    @FormUrlEncoded
    @POST("sreg")
    Call<ResponceData> registerDevice(@Field("zender_nonce") String zn, @Field("sk") String sk, @Field("device_id") String device_id, @Field("first_name") String first_name, @Field("last_name") String last_name, @Field("email") String email, @Field("invite_code") String icode);

    /**
     * Unlike validateEmail and registerDevice, this takes sk before the nonce, so callers must
     * pass arguments in this order; daily_check_in and scratch are boxed Long values rather than
     * strings.
     */
    @FormUrlEncoded
    @POST("secc")
    Call<ResponceData> extraCredit(@Field("sk") String sk, @Field("zender_nonce") String zn, @Field("user_id") String user_id, @Field("credits") String credits, @Field("daily_check_in") Long daily_check_in, @Field("scratch") Long scratch);

    /**
     * The device_id parameter is sent under the user_id form key, here and in redeemCredit.
     */
    @FormUrlEncoded
    @POST("srcl")
    Call<ResponceData> redeemCreditList(@Field("sk") String sk, @Field("zender_nonce") String zn, @Field("user_id") String device_id);

    /**
     * Every field, including credits, is sent as a string; type is passed through as given.
     */
    @FormUrlEncoded
    @POST("srcc")
    Call<ResponceData> redeemCredit(@Field("sk") String sk, @Field("zender_nonce") String zn, @Field("user_id") String device_id,
                                    @Field("credits") String credits, @Field("email") String email,
                                    @Field("phone_number") String phone_number, @Field("name") String name,
                                    @Field("type") String type);

}
