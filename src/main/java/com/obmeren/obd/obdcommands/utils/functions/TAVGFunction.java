/*
 * Supplies a one-argument exp4j function TAVG that averages the inputs seen within the last
 * ARG_SECONDS seconds. The timestamped list is an instance field, so functions built from one
 * object share it. getFunction needs a bundle holding ARG_SECONDS, or it throws. Each call appends
 * the new value, drops entries older than the window and averages what remains.
 */
package com.obmeren.obd.obdcommands.utils.functions;

import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.objecthunter.exp4j.function.Function;

public class TAVGFunction extends BaseFunction {

    public static final String NAME = "tavg";
    public static final String TAVG = "((?i)tavg)\\({1}[a-zA-Z]{0,}\\){1}";
    private List<Pair<Long, Double>> list = new ArrayList<>();

    public TAVGFunction(String name) {
        super(name, TAVG, NAME);
    }

    private Function tavg(int seconds, int vars) {
        return new Function(NAME.toUpperCase(), vars) {
            // This scratch list collects expired entries during one call and is emptied again
            // before the call returns.
            List<Pair<Long, Double>> deprecated = new ArrayList<>();

            @Override
            public double apply(double... args) {
                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }
                double a = (int) args[0];

                List<Double> l = new ArrayList<>();
                Pair<Long, Double> player = new Pair<>(System.currentTimeMillis(), a);
                list.add(player);

                for (Pair<Long, Double> item : list) {
                    // An entry is kept while its age in milliseconds is at most seconds*1000. With
                    // seconds = 2 and inputs 10, 20 and 30 at 0, 1000 and 2500 ms, the first entry
                    // is 2500 ms old and is dropped, so the call returns (20+30)/2 = 25.
                    if (seconds * 1000 < System.currentTimeMillis() - item.first) {
                        deprecated.add(item);
                    } else {
                        l.add(item.second);
                    }
                }
                list.removeAll(deprecated);
                deprecated.clear();

                double result = 0;
                if (l.size() > 0) {
                    for (Double player2 : l) {
                        result += player2;
                    }
                }
                // The division runs even when l is empty. In that case it is 0.0/0, which gives
                // NaN.
                double res = result / l.size();
                return res;
            }
        };
    }

    @Override
    public Function getFunction(Bundle bundle) {
        // Either a null bundle or a missing key leads to the exception below, each with its own
        // message.
        if (bundle != null && bundle.containsKey("ARG_SECONDS")) {
            int seconds = bundle.getInt("ARG_SECONDS");
            return tavg(seconds, 1);
        } else {
            String message = bundle == null ? "bundle is null." : "not found ARG_SECONDS.";
            throw getNotValidBundles(message);
        }
    }
}
