package app.quiz;

import com.google.gson.reflect.TypeToken;

import com.valrera.android.word.InfoBean;

import java.util.ArrayList;

/**
 * Gson type token for a list of InfoBean. The page argument is not stored.
 */
public class InfoBeanListType extends TypeToken<ArrayList<InfoBean>> {

    public InfoBeanListType(QuizFragment page) {
    }

}
