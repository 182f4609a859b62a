/*
 * Turns a JSON object into a list of experiment assignments and a string-to-string alias map, and
 * keeps both for the package to read through the two getters, which return the stored collections
 * themselves rather than copies. Building from data goes through fromJson, which never throws: a
 * null input or any parse failure is logged and yields a config with an empty list and an empty
 * map.
 */
package jp.co.weltalin.android.mfn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSONから読み込んだ実験の一覧とエイリアスを保持するモデルクラス
 */
/* package */ final class ExperimentConfig {

    private final List<ExperimentAssignment> experiments;

    private final Map<String, String> aliases;

    ExperimentConfig(List<ExperimentAssignment> experiments, Map<String, String> aliases)
    {
        this.experiments = experiments;
        this.aliases = aliases;
    }

    static ExperimentConfig fromJson(JSONObject jsonObject)
    {
        if (jsonObject == null) {
            Log2.warn("JSONのデシリアライズに失敗しました。jsonObject is null");
            return new ExperimentConfig(new ArrayList<>(), new HashMap<>());
        }

        // One bad piece, such as a missing "experiments" array or an element that
        // ExperimentAssignment.fromJson rejects, lands in the catch and drops everything parsed so
        // far.
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("experiments");
            List<ExperimentAssignment> experiments = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject experimentJson = jsonArray.getJSONObject(i);
                experiments.add(ExperimentAssignment.fromJson(experimentJson));
            }

            Map<String, String> aliases = new HashMap<>();
            // The alias block is optional, so a document with only "experiments" still loads, with
            // an empty alias map.
            if (jsonObject.has("aliases")) {
                JSONObject aliasesObj = jsonObject.getJSONObject("aliases");
                Iterator<String> iterator = aliasesObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    aliases.put(key, aliasesObj.getString(key));
                }
            }
            return new ExperimentConfig(experiments, aliases);
        } catch (Exception e) {
            Log2.warn("JSONのシリアライズに失敗しました", e);
            return new ExperimentConfig(new ArrayList<>(), new HashMap<>());
        }
    }

    Map<String, String> getAliases() {
        return aliases;
    }

    List<ExperimentAssignment> getExperiments() {
        return experiments;
    }
}
