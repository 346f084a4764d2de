/*
 * Starts an application from the command line. It reads an optional launch type and a class name,
 * creates the class and calls its start method once.
 */
package com.ixvano.ui;

class Launcher {
	private static final int DEFAULT_LAUNCH_TYPE = 0;

	static IApplication	currentApp;
	static int launchType;
	static String[] args = new String[0];
	static Throwable exception;

	static void start(IApplication a, int type) {
		// A second start is refused, so only one application runs per process.
		if (currentApp != null)
			throw new com.ixvano.lang
				.IllegalStateException();

		currentApp = a;
		launchType = type;
		a.start();
	}

	/**
	 *	main メソッド
	 */
	public static void
	main(String[] args)
	throws Throwable {
		int type = DEFAULT_LAUNCH_TYPE;
		Class appCls = null;
		try {
			// Arguments are optional "-t N" pairs followed by a class name. Anything after the
			// class name goes to the application's getArgs. A trailing "-t" or a missing class
			// name ends in the catch and exit(-1).
			for (int i = 0; i < args.length; i++) {
				if (! "-t".equals(args[i])) {
					appCls = Class.forName(args[i].trim());
					Launcher.args = new String[args.length - i - 1];
					System.arraycopy(args, i + 1, Launcher.args, 0, Launcher.args.length);
					break;
				}

				// Example: "-t 2 App foo" gives LAUNCHED_FROM_TIMER and getArgs returns ["foo"].
				String arg = args[++i];
				if ("0".equals(arg))
					type = IApplication
						.LAUNCHED_FROM_MENU;
				else if ("1".equals(arg))
					type = IApplication
						.LAUNCHED_AFTER_DOWNLOAD;
				else if ("2".equals(arg))
					type = IApplication
						.LAUNCHED_FROM_TIMER;
				else if ("3".equals(arg))
					type = IApplication
						.LAUNCHED_AS_CONCIERGE;
				else if ("4".equals(arg))
					type = IApplication
						.LAUNCHED_FROM_EXT;
				else if ("5".equals(arg))
					type = IApplication
						.LAUNCHED_FROM_BROWSER;
				else if ("6".equals(arg))
					type = IApplication
						.LAUNCHED_FROM_MAILER;
				else
					throw new RuntimeException("unknown launch type");
			}

			// newInstance needs a no-argument constructor. Launching as concierge also requires an
			// MApplication.
			Object obj = appCls.newInstance();
			if (obj instanceof IApplication) {
				if (!(obj instanceof MApplication)
				&& type == IApplication.LAUNCHED_AS_CONCIERGE)
					throw new RuntimeException("must be MApplication");
				start((IApplication) obj, type);
			}
			else
				throw new RuntimeException("must be IApplication class");
		}
		catch (Exception e) {
			// A Throwable stored in exception is printed in place of the caught one before the
			// process exits with -1.
			if (exception != null)
				System.err.println(exception);
			else
				e.printStackTrace();

			IApplication.exit(-1);
		}
	}

}
