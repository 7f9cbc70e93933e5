/*
 * On each widget update, starts WidgetService with the application context and the ids being
 * updated under EXTRA_APPWIDGET_IDS, and leaves filling the widget views to that service.
 */
package norlabex.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import norlabex.service.WidgetService;

/**
 * The home-screen widget: WidgetService fills it with the next event.
 */
public class calendarioWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context.getApplicationContext(), WidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.startService(intent);
    }
}
