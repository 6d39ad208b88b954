package com.test.dash.dashtest.dashboard;

/**
 * These request codes must stay distinct so returned results can be told apart.
 */
public class DashboardKey {
    public static final int REQUEST_COD_DASHBOARD = 1; // Запрос страницы с устройствами
    public static final int REQUEST_COD_DASHBOARD_STYLE = 2; // Запрос страницы Стилизации
}
