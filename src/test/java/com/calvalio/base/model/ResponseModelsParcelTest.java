/*
 * Checks that every response model survives a Parcel round trip. Each model is created with its
 * no-argument constructor, and each of its instance String fields, inherited ones included, gets a
 * distinct value. The model is written as a Parcelable, read back, and every field is compared,
 * plus FreeResModel's nested data.
 */
package com.calvalio.base.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.apple.model.AppleConfigResModel;
import com.calvalio.free.model.FreeResModel;
import com.calvalio.pwd_forgot.model.CheckSmsModel;
import com.calvalio.pwd_forgot.model.OptLoginResModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponseModelsParcelTest {

    /**
     * Classes that share a simple name come from different packages, so they are written out in
     * full.
     */
    private static final Class<?>[] MODELS = {AppleConfigResModel.class, com.calvalio.apple.model.SmsResModel.class,
            com.calvalio.phone_login.model.SmsResModel.class, CheckSmsModel.class,
            com.calvalio.pwd_forgot.model.ModifyPwdResModel.class, OptLoginResModel.class,
            com.calvalio.pwd_forgot.model.SmsResModel.class, com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel.class,
            com.calvalio.pwd_modify.mvp.model.SmsResModel.class, FreeResModel.class, UserInfoModel.class};

    private static List<Field> stringFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // The walk goes up the superclass chain so that String fields inherited from a base model
        // are checked too.
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    @Test
    public void everyResponseModelKeepsItsFieldsThroughAParcel() throws Exception {
        for (Class<?> type : MODELS) {
            Parcelable model = (Parcelable) type.getConstructor().newInstance();
            for (Field f : stringFields(type)) {
                // Each field's value names its class and field, so two fields swapped in
                // writeToParcel or the constructor would fail the comparison.
                f.set(model, type.getName() + "." + f.getName());
            }
            // FreeResModel holds a nested FreeResModel, which is checked through one of its
            // fields.
            if (model instanceof FreeResModel) {
                ((FreeResModel) model).data = new FreeResModel();
                ((FreeResModel) model).data.ip = "inner";
            }
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(model, 0);
            // The read has to start from the beginning of the data just written, so the position
            // is rewound first.
            parcel.setDataPosition(0);
            Object copy = parcel.readParcelable(type.getClassLoader());
            parcel.recycle();

            // writeParcelable records the class, so the copy must come back as the same concrete
            // type.
            assertEquals(type, copy.getClass());
            for (Field f : stringFields(type)) {
                assertEquals(f.toString(), f.get(model), f.get(copy));
            }
            if (copy instanceof FreeResModel) {
                assertEquals("inner", ((FreeResModel) copy).data.ip);
            }
        }
    }
}
