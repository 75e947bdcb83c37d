package unnamed;

// BOSS !!!

public final class BossActor extends Enemy2 {  
    
	
	private boolean attacking2; // flag para quando o boss está realizando ataque2
    private AnimationData bossAnim;		/** animedata do tiro */
    private AnimSet bossSet;	/** animset do tiro */ 

	public BossActor(int xpos, int yStart, AnimSet spriteSet, AnimationData buildSnd, AnimSet bulletSet, AnimationData bossSnd) {
        super(xpos, yStart, spriteSet, 1000, 40);

        // define a seqüência estática de frames
        frameSeq = new short[] { 180, 200, 100, 100, 100, 100 };

        // Must be set before buildParts, which sizes the parts array from it.
        segmentCount = 12;

		speed = 50;

        // usa o animedata para montar os inimigos
        setup(buildSnd);

        // define os parâmetros para atirar
		bossAnim = bossSnd;
		bossSet = bulletSet;

        specialDamage = 60;

        // ainda não atirou
		attacking2 = false;
    }
	public final void release() {
		super.release();

		try {
			bossAnim.release();
            bossSet.release();
        } catch(Exception e) {
			e.printStackTrace();
		}

		bossAnim = null;
		bossSet = null;
    }
	/**
	 * Picks the next behavior only when not in attack states 4 or 6, or once that attack animation
	 * has finished.
	 */
	public final void decide(Player2 player, int gap, int verticalGap) {

        // só decide se não está atacando ou se a animação de ataque terminou
        boolean canDecide = false;

        if(state != 4 && state != 6)
            canDecide=true;

        else if(tracks[state+direction].finished)
            canDecide=true;

        if(canDecide) {
            // fica parado
            setState(0);

            if(idleTicks > chaseRange) {
                    // note que sempre define a direção, mesmo sem atacar!
                    setDirection(player.screenX < screenX ? 1 : 0);
                    idleTicks = 0;

                    int dist = gap + verticalGap;

                    // Under 50 combined distance: state2 2. Same row at mid or long range: 5.
                    // Otherwise a one-in-three chance of 1. With no match state2 keeps its value.
                    if(dist < 50)
                        state2 = 2;

                    else if((gap > 30 && verticalGap < 20 && gap < 50) || (gap>50 && verticalGap<20))
                        state2 = 5;
                    else if(random.nextInt()%3==0)
                        state2 = 1;
        }

		    }   
	}
	
	public final void track(Player2 player, int deltaVal) {

        idleTicks = 0;

        if(!turned) {

            turned = true;

			// When fully on screen it stops 50 pixels short of the player's side; otherwise it
			// heads straight to the player's x.
			if(canReach()) {
                targetX = player.screenX > screenX ? player.screenX - 50 : player.screenX + 50;
            } else {
                targetX = player.screenX;   
            }

            targetY = player.screenY;

        }

        // chegou ao destino ou se afastou demais do player: volta ao estado parado
        if(advanceToward(deltaVal, player) || abs(screenX - player.screenX) >= 70) {
            state2 = 0;
            turned = false;
        }  
    }
	
	private static int abs(int value){
		return value < 0?-value:value;
	}

    public final Bullet tryAttack(Player2 player, int gap, int verticalGap) {

        idleTicks = 0;

        // essa informação agora é obrigatória e independente da movimentação
		direction = player.screenX < screenX ? 1 : 0;

        // verifica se deve atirar
        if(((gap > 30 && verticalGap < 20 && gap < 50) || (gap > 50 && verticalGap < 20)) && canReach()) {
            // ainda não pode atirar de novo
            if(ticksSinceAttack <= attackDelay)
                return null;

            setState(10);
            ticksSinceAttack = 0;
            attacking2 = true;

            // Mid range (30 to 50 exclusive) returns here; long range falls through and also sets
            // state2 to 1.
            if(gap <= 30 || verticalGap >= 20 || gap >= 50)
                return null;
        }

        state2 = 1;

        // o verdadeiro tiro não sai aqui
        return null;
    }

    // retorna se o corpo está inteiro dentro da área visível da câmera
    private boolean canReach() {
        int left = screenX + skeleton.frames[0][0][0];
        return left - GameLevel.cameraX > 0 && left + skeleton.frames[0][0][2] < GameLevel.cameraX + GameLevel.screenWidth2;
    }

    public final Bullet update(int deltaTime, Player2 player) {

        Bullet b = null;  

        // dispara o tiro quando a animação de ataque chega ao frame certo
        if(attacking2 && ((state==10 && tracks[state+direction].frameIndex>=3) || state != 10)) {
            attacking2 = false;
            // Facing right (0) it spawns at the body's right edge moving +100; facing left, at
            // screenX moving -100.
            b = direction == 0 ? new Bullet(screenX+skeleton.frames[0][0][0]+skeleton.frames[0][0][2], screenY +(height>>1)-3, 100, bossAnim, bossSet) : new Bullet(screenX, screenY +(height>>1), -100, bossAnim, bossSet);

        } 

        // The base step runs after spawning, so a state change there cannot delay this shot.
        super.update(deltaTime, player);  

        return b;
    }
	
}
