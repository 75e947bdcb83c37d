package unnamed;

// BOSS !!!

public final class BossActor extends BaseEnemy {  
    
	
	private boolean fireReady; // flag para quando o boss está realizando ataque2
    private AnimationData projectileSprite;		/** animedata do tiro */
    private AnimSet projectileSkeleton;	/** animset do tiro */ 

	public BossActor(int x, int y, AnimSet spriteSet, AnimationData animationData, AnimSet pSkeleton, AnimationData pSprite) {
        super(x, y, spriteSet, 1000, 40);

        // define a seqüência estática de frames
        frameDurations = new short[] { 180, 200, 100, 100, 100, 100 };

        // Must be set before setup, which sizes the tracks array from it.
        trackCount = 12;

		speed = 50;

        // usa o animedata para montar os inimigos
        setup(animationData);

        // define os parâmetros para atirar
		projectileSprite = pSprite;
		projectileSkeleton = pSkeleton;

        specialDamage = 60;

        // ainda não atirou
		fireReady = false;
    }
	public final void release() {
		super.release();

		try {
			projectileSprite.release();
            projectileSkeleton.release();
        } catch(Exception e) {
			e.printStackTrace();
		}

		projectileSprite = null;
		projectileSkeleton = null;
    }
	/**
	 * Picks the next behavior only when not in attack states 4 or 6, or once that attack animation
	 * has finished.
	 */
	public final void decide(Hero player, int distX, int distY) {

        // só decide se não está atacando ou se a animação de ataque terminou
        boolean canDecide = false;

        if(state != 4 && state != 6)
            canDecide=true;

        else if(tracks[state+direction].finished)
            canDecide=true;

        if(canDecide) {
            // fica parado
            setState(0);

            if(idleTicks > idleLimit) {
                    // note que sempre define a direção, mesmo sem atacar!
                    setDirection(player.screenX < screenX ? 1 : 0);
                    idleTicks = 0;

                    // Under 50 combined distance: behaviour 2. Same row at mid or long range: 5.
                    // Otherwise a one-in-three chance of 1. With no match behaviour keeps its value.
                    if(distX + distY < 50)
                        behaviour = 2;

                    else if((distX > 30 && distY < 20 && distX < 50) || (distX>50 && distY<20))
                        behaviour = 5;
                    else if(random.nextInt()%3==0)
                        behaviour = 1;
        }

		    }   
	}
	
	public final void stepAside(Hero player, int elapsed) {

        idleTicks = 0;

        if(!targetChosen) {

            targetChosen = true;

			// When fully on screen it stops 50 pixels short of the player's side; otherwise it
			// heads straight to the player's x.
			if(isOnScreen()) {
                targetX = player.screenX > screenX ? player.screenX - 50 : player.screenX + 50;
            } else {
                targetX = player.screenX;   
            }

            targetY = player.screenY;

        }

        // chegou ao destino ou se afastou demais do player: volta ao estado parado
        if(advanceToward(elapsed, player) || abs(screenX - player.screenX) >= 70) {
            behaviour = 0;
            targetChosen = false;
        }  
    }
	
	private static int abs(int value){
		return value < 0?-value:value;
	}

    public final Bullet specialAttack(Hero player, int distX, int distY) {

        idleTicks = 0;

        // essa informação agora é obrigatória e independente da movimentação
		direction = player.screenX < screenX ? 1 : 0;

        // verifica se deve atirar
        if(((distX > 30 && distY < 20 && distX < 50) || (distX > 50 && distY < 20)) && isOnScreen()) {
            // ainda não pode atirar de novo
            if(ticksSinceAttack <= attackDelay)
                return null;

            setState(10);
            ticksSinceAttack = 0;
            fireReady = true;

            // Mid range (30 to 50 exclusive) returns here; long range falls through and also sets
            // behaviour to 1.
            if(distX <= 30 || distY >= 20 || distX >= 50)
                return null;
        }

        behaviour = 1;

        // o verdadeiro tiro não sai aqui
        return null;
    }

    // retorna se o corpo está inteiro dentro da área visível da câmera
    private boolean isOnScreen() {
        int left = screenX + skeleton.frames[0][0][0];
        return left - GameLevel.cameraX > 0 && left + skeleton.frames[0][0][2] < GameLevel.cameraX + GameLevel.viewWidth;
    }

    public final Bullet update(int deltaTime, Hero player) {

        Bullet b = null;  

        // dispara o tiro quando a animação de ataque chega ao frame certo
        if(fireReady && ((state==10 && tracks[state+direction].frameIndex>=3) || state != 10)) {
            fireReady = false;
            // Facing right (0) it spawns at the body's right edge moving +100; facing left, at
            // screenX moving -100.
            b = direction == 0 ? new Bullet(screenX+skeleton.frames[0][0][0]+skeleton.frames[0][0][2], screenY +(height>>1)-3, 100, projectileSprite, projectileSkeleton) : new Bullet(screenX, screenY +(height>>1), -100, projectileSprite, projectileSkeleton);

        } 

        // The base step runs after spawning, so a state change there cannot delay this shot.
        super.update(deltaTime, player);  

        return b;
    }
	
}
