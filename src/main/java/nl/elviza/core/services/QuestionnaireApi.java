/*
 * Posts one answer for a questionnaire layer through Retrofit, returning the decoded result as an
 * Rx Single.
 */
package nl.elviza.core.services;

import nl.elviza.core.services.json.QuestionnaireAnswerResultJson;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Single;

public interface QuestionnaireApi {
    /**
     * Retrofit URL-encodes both path values, and the questionnaire type is sent in its own header.
     */
    @POST("{layerId}/answer/{answer}")
    Single<QuestionnaireAnswerResultJson> postQuestionnaireAnswer(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Path("layerId") String layerId, @Path("answer") String answer, @Header("X-Questionnaire-Type") String questionnaireType);
}
