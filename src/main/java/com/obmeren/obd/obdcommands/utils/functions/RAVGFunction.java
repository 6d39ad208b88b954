/*
 * Supplies a one-argument exp4j function RAVG that averages the last n inputs. The deque is an
 * instance field, so every Function that getFunction returns from the same object shares one
 * buffer.
 */
package com.obmeren.obd.obdcommands.utils.functions;

import android.os.Bundle;

import java.util.ArrayDeque;

import net.objecthunter.exp4j.function.Function;

public class RAVGFunction extends BaseFunction {

    private int n = 3;
    private ArrayDeque<Double> deque = new ArrayDeque<>(n);

    public RAVGFunction(String name) {
        super(name, RAVG, NAME);
    }

    public static final String NAME = "ravg";
    public static final String RAVG = "((?i)ravg)\\({1}[a-zA-Z]{0,}\\){1}";


    private Function ravg(int vars) {
        return new Function(NAME.toUpperCase(), vars) {
            @Override
            public double apply(double... args) {
                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }
                // The input is truncated to an int before it is stored, so 7.9 counts as 7.0.
                double a = (int) args[0];
                deque.add(a);
                if (deque.size() < n) {
                    return 0;
                }
                // pop removes the oldest value, which keeps the deque at n-1 entries between
                // calls. With n = 3 and inputs 1, 2, 3, it pops 1 and returns (1+2+3)/3 = 2. A
                // following input of 4 then returns (2+3+4)/3 = 3.
                double result = deque.pop();
                for (Double item : deque) {
                    result += item;
                }
                double res = result / n;
                return res;
            }
        };
    }

    @Override
    public Function getFunction(Bundle bundle) {
        return ravg(1);
    }
}
